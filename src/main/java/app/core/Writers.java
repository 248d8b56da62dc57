/*
 * Sets one insets value on a platform WindowInsets builder for the given type mask, passing both
 * straight to setInsets.
 */
package app.core;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class Writers {
	public static void write(WindowInsets.Builder writer, int type, Insets insets) {
		writer.setInsets(type, insets);
	}
}

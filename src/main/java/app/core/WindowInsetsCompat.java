/*
 * Holds one platform WindowInsets value, fixed at construction and read through its public final
 * field.
 */
package app.core;

import android.view.WindowInsets;

/**
 * Wraps the platform's WindowInsets.
 */
public final class WindowInsetsCompat {
	public final WindowInsets insets;

	public WindowInsetsCompat(WindowInsets insets) {
		this.insets = insets;
	}
}

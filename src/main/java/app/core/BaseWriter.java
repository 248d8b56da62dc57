/*
 * Each writer makes its builder once, in the constructor, and keeps it in writer. Subclasses turn
 * every handle call, an inset type with its value, into writes on that builder.
 */
package app.core;

import android.view.WindowInsets;

/**
 * Writes insets into a platform WindowInsets builder, empty or started from given insets.
 */
public abstract class BaseWriter {
	public final WindowInsets.Builder writer;

	public BaseWriter() {
		writer = new WindowInsets.Builder();
	}

	public BaseWriter(WindowInsetsCompat windowInsetsCompat) {
		writer = new WindowInsets.Builder(windowInsetsCompat.insets);
	}

	public abstract void handle(int type, InsetsValue value);
}

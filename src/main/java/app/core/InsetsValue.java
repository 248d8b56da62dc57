/*
 * Immutable edge insets, with each edge given in pixels, that convert to a platform Insets
 * whenever getBounds is called.
 */
package app.core;

import android.graphics.Insets;

/**
 * Insets in pixels from each edge.
 */
public final class InsetsValue {
	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	public InsetsValue(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public final Insets getBounds() {
		return Insets.of(left, top, right, bottom);
	}
}

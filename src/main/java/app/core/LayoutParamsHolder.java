/*
 * Margin layout params plus a decorInsets rect whose edges all start at zero.
 */
package app.core;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * A child's margins, with the insets that the layout's decorations add around it.
 */
public final class LayoutParamsHolder extends ViewGroup.MarginLayoutParams {
	public final Rect decorInsets = new Rect();

	public LayoutParamsHolder(int width, int height) {
		super(width, height);
	}
}

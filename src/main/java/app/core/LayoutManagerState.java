/*
 * A plain mutable snapshot of a layout's size and padding that OrientationHelper works from. The
 * fields are public and may be set directly; the getters only read them.
 */
package app.core;

/**
 * A layout manager's size and padding.
 */
public final class LayoutManagerState {
	public int width;
	public int height;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;

	/**
	 * The padding arguments come after width and height, in the order left, top, right, bottom.
	 */
	public LayoutManagerState(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		this.width = width;
		this.height = height;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
	}

	public final int getPaddingLeft() {
		return paddingLeft;
	}

	public final int getPaddingTop() {
		return paddingTop;
	}

	public final int getPaddingRight() {
		return paddingRight;
	}

	public final int getPaddingBottom() {
		return paddingBottom;
	}
}

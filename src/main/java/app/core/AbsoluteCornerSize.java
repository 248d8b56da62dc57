package app.core;

import android.graphics.RectF;

import java.util.Arrays;

public final class AbsoluteCornerSize implements CornerSize {
	public final float radius;

	public AbsoluteCornerSize(float radius) {
		this.radius = radius;
	}

	/**
	 * Bounds are ignored, so the radius is the same at any size.
	 */
	@Override
	public final float getCornerSize(RectF bounds) {
		return radius;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof AbsoluteCornerSize)) return false;
		AbsoluteCornerSize that = (AbsoluteCornerSize) o;
		// Exact float comparison, with no tolerance.
		return radius == that.radius;
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(new Object[]{radius});
	}
}

/*
 * Implementations get the bounds on every call, so a size can follow the shape as it changes.
 */
package app.core;

import android.graphics.RectF;

/**
 * A corner's size for the given bounds.
 */
public interface CornerSize {
	float getCornerSize(RectF bounds);
}

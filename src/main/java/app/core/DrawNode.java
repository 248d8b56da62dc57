/*
 * Each node draws onto the canvas with the given matrix, shared paint state and alpha.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One part of a drawing.
 */
public abstract class DrawNode {
	public abstract void draw(Matrix matrix, GradientPaintState gradientPaintState, int alpha, Canvas canvas);
}

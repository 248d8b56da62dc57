package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class DrawGroup extends DrawNode {
	public final Matrix matrix;
	public final ArrayList<DrawNode> children;

	public DrawGroup(ArrayList<DrawNode> children, Matrix matrix) {
		this.children = children;
		this.matrix = matrix;
	}

	/**
	 * Children are drawn in list order, so later ones paint over earlier ones. Alpha and paint
	 * state are passed through unchanged.
	 */
	@Override
	public final void draw(Matrix matrix, GradientPaintState gradientPaintState, int alpha, Canvas canvas) {
		// children are drawn with this group's own matrix
		for(DrawNode node: children) {
			node.draw(this.matrix, gradientPaintState, alpha, canvas);
		}
	}
}

/*
 * Base for one-axis measuring over a LayoutManagerState. Every measuring method throws until a
 * subclass overrides it.
 */
package app.core;

import android.view.View;

/**
 * A layout manager's edges and spaces along one axis. This base names no axis, so it measures
 * nothing: its subclasses that measure override every method.
 */
public class OrientationHelper {
	public final LayoutManagerState layoutManager;

	/**
	 * This constructor leaves layoutManager null, so only a subclass that never reads
	 * layoutManager can use it.
	 */
	public OrientationHelper() {
		this.layoutManager = null;
	}

	public OrientationHelper(LayoutManagerState layoutManager) {
		this.layoutManager = layoutManager;
	}

	public int getEndAfterPadding() {
		// Throwing instead of returning 0 makes a missing override fail at once, rather than
		// laying out with wrong sizes.
		throw new UnsupportedOperationException("no axis");
	}

	public int getStart(View view) {
		throw new UnsupportedOperationException("no axis");
	}

	public int getEnd(View view) {
		throw new UnsupportedOperationException("no axis");
	}

	public int getStartPadding() {
		throw new UnsupportedOperationException("no axis");
	}

	public int getSpaceAvailable() {
		throw new UnsupportedOperationException("no axis");
	}
}

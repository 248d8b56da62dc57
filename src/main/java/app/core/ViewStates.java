/*
 * Stores a ComponentHolder in the view's single tag slot, replacing any earlier tag.
 */
package app.core;

import android.view.View;

public final class ViewStates {
	/**
	 * The view keeps its holder as its tag.
	 */
	public static void attach(View view, ComponentHolder holder) {
		view.setTag(holder);
	}
}

/*
 * Turns byte counts into a whole percent for the ProgressScreen that kind selects.
 */
package app.core;

import org.tortevik.android.AppActivity;

/**
 * Shows a download's or an install's progress: kind 1 on an AppActivity's screen, any other kind
 * on the ProgressScreen that it is given.
 */
public class ProgressListener {
	public final int kind;
	public final Object target;

	public ProgressListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	public final void onProgress(String status, long done, long total) {
		ProgressScreen screen = (kind == 1) ? ((AppActivity) target).progressScreen : (ProgressScreen) target;
		// The percent is an integer, rounded down; e.g. 4096 of 8192 gives 50, and a total of 0 or
		// -1 gives 0 without dividing.
		screen.setStatus(status, total > 0 ? (int) (done * 100 / total) : 0);
	}
}

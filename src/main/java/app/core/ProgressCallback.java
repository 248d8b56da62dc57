/*
 * A ProgressListener whose target is the screen itself, so kinds other than 1 draw on it directly.
 */
package app.core;

/**
 * The install's progress on the screen.
 */
public final class ProgressCallback extends ProgressListener {
	public ProgressCallback(int kind, ProgressScreen screen) {
		super(kind, screen);
	}
}

/*
 * Hands the launcher over to the client once, on the UI thread, in a fixed order: stop the redraw
 * thread, give the activity its client activity, set up the application, then start the activity.
 */
package app.core;

import org.tortevik.android.AppActivity;

import local.android.embed.EmbedActivity;
import local.android.embed.EmbedApplication;

/**
 * Runs on the UI thread: hands the activity over to the client and starts it.
 */
public final class StartupTask implements Runnable {
	public final int kind;
	public final AppActivity activity;
	public final ProgressScreen progressScreen;
	public final EmbedApplication application;
	public final EmbedActivity embedActivity;

	public StartupTask(AppActivity activity, ProgressScreen progressScreen, EmbedApplication application, EmbedActivity embedActivity, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.progressScreen = progressScreen;
		this.application = application;
		this.embedActivity = embedActivity;
	}

	@Override
	public final void run() {
		// the screen's thread stops redrawing it
		progressScreen.threadRef.set(null);
		// The assignment comes before init and onStart, so the activity already holds the client
		// activity while they run.
		activity.embedActivity = embedActivity;
		// init runs before onStart, so the client activity starts only after its application is
		// set up.
		application.init();
		embedActivity.onStart();
	}
}

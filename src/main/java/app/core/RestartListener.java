/*
 * Lets a dialog button restart the updater through the activity of the UpgradeTask it holds.
 */
package app.core;

import android.content.DialogInterface;

/**
 * A dialog's click listener that starts the task's activity's updater again.
 */
public final class RestartListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final UpgradeTask task;

	public RestartListener(int kind, UpgradeTask task) {
		this.kind = kind;
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog and which are not read, so every button given this listener restarts the
		// updater.
		task.activity.startUpdateThread();
	}
}

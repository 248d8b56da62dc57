/*
 * Pairs a blocking updater thread with a dialog on the UI thread through a CountDownLatch.
 * showError posts the dialog, the updater waits on the latch, and a button click counts it down.
 * installUpdate uses this pairing when install permission is refused and then restarts the
 * updater; otherwise it streams the downloaded package into an installer session and commits it.
 */
package app.core;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import org.tortevik.android.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The error dialog, shown on the UI thread: its button lets the waiting updater go on. Code 8 (the
 * device's secure connections are out of date) adds a button to the article on upgrading Android.
 */
public final class ErrorDisplay implements Runnable, DialogInterface.OnClickListener {
	// whether an error dialog is up
	public static final AtomicBoolean active = new AtomicBoolean();
	public final int code;
	public final DigestAlgorithm detail;
	public final CountDownLatch latch;
	public final AppActivity activity;

	public ErrorDisplay(int code, DigestAlgorithm detail, CountDownLatch latch, AppActivity activity) {
		this.code = code;
		this.detail = detail;
		this.latch = latch;
		this.activity = activity;
	}

	public static void showError(int code, DigestAlgorithm detail, CountDownLatch latch, AppActivity activity) {
		// This only posts the dialog. The caller waits on latch, so it must be off the UI thread,
		// or the dialog it waits for could never be clicked.
		activity.runOnUiThread(new ErrorDisplay(code, detail, latch, activity));
	}

	@Override
	public final void run() {
		String message = "Error code: " + code;
		// Only a failure detail adds text; a DigestAlgorithm that holds an algorithm name adds
		// nothing.
		if (detail != null && detail.failure != null) {
			message += "\n" + detail.failure.getMessage();
		}
		// The dialog is not cancelable, so Back or a tap outside can't close it without counting
		// down the latch, which would leave the updater waiting forever.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			.setTitle("Error").setMessage(message).setCancelable(false).setPositiveButton("Retry", this);
		if (code == 8) {
			builder.setNeutralButton("Upgrade Android", this);
		}
		builder.create().show();
		active.set(true);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			// Upgrade Android runs UpgradeTask first and then falls through, so both buttons
			// release the updater.
			new UpgradeTask(activity, 0).run();
		}
		active.set(false);
		latch.countDown();
	}

	/**
	 * Installs the downloaded update through a PackageInstaller session. When the app may not
	 * install packages, the user is asked first; without that permission the error dialog shows
	 * codeHolder's code and the updater starts again.
	 */
	public static void installUpdate(AppActivity activity, File apk, ProgressCallback progress, ErrorCodeHolder codeHolder) throws Exception {
		PackageManager packageManager = activity.getPackageManager();
		if (!packageManager.canRequestPackageInstalls()) {
			// Earlier answers are cleared so that the answer read below belongs to this request.
			activity.permissionResults.clear();
			activity.startActivityForResult(
				new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName())),
				492427);
			// Any answer but GRANTED_PERMISSIONS, including NO_PERMISSIONS_RESULT, ends this
			// attempt.
			if (activity.permissionResults.take() != PermissionResult.GRANTED_PERMISSIONS) {
				CountDownLatch latch = new CountDownLatch(1);
				showError(codeHolder.code, null, latch, activity);
				latch.await();
				// A fresh update run takes over, and the return skips the install.
				activity.startUpdateThread();
				return;
			}
		}
		PackageInstaller installer = packageManager.getPackageInstaller();
		// MODE_FULL_INSTALL replaces the whole package.
		int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
		try (PackageInstaller.Session session = installer.openSession(sessionId)) {
			long total = apk.length();
			long done = 0;
			// The write is opened with the known length at offset 0; the name only labels the
			// entry within the session.
			try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("update.apk", 0, total)) {
				byte[] buf = new byte[65536];
				int read;
				while ((read = in.read(buf)) != -1) {
					out.write(buf, 0, read);
					done += read;
					// The percent is rounded down; e.g. after the first 64 KiB of a 32 MiB file it
					// shows 0%.
					progress.onProgress("Installing update...", done, total);
				}
				// fsync flushes the written bytes to storage before the session is committed.
				session.fsync(out);
			}
			Intent restart = new Intent(activity, AppActivity.class);
			// The session id serves as the PendingIntent request code, so each session gets its
			// own intent. FLAG_MUTABLE lets the installer add its status extras before it starts
			// AppActivity.
			session.commit(PendingIntent.getActivity(activity, sessionId, restart, PendingIntent.FLAG_MUTABLE).getIntentSender());
		}
	}
}

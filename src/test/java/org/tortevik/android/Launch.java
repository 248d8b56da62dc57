/*
 * Runs as a JUnit test only to get Robolectric's Android runtime. It asserts nothing, so it passes
 * whether the client starts, an error dialog appears or the 60-second wait runs out.
 */
package org.tortevik.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.ErrorDisplay;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import local.stub.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: plays the host's part. It serves the client stand-in as codebase 1
 * from the stub update server, points the update-hosts setting at it, starts AppActivity and
 * prints each status that the progress screen shows until the client runs or an error dialog is
 * up. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public final class Launch {
	@Test
	public void launch() throws Exception {
		File folder = Files.createTempDirectory("updates").toFile();
		new File(folder, "android-release").mkdir();
		Files.copy(Paths.get("target/client.jar"), new File(folder, "android-release/1.a").toPath());
		UpdateServer server = new UpdateServer(folder, 0);
		// The hosts are given as a system property here, not through UpdateHosts.hosts as in the
		// other tests.
		System.setProperty("org.tortevik.android.update.hosts", server.baseAddress());
		System.out.println("update server: " + server.baseAddress());
		ShadowLog.stream = new PrintStream(System.out, true) {
			@Override
			public void println(String line) {
				// Only progress screen lines are printed, with their 18-character prefix
				// "I/ProgressScreen: " cut off; all other log lines are dropped.
				if (line.startsWith("I/ProgressScreen: ")) {
					super.println("screen: " + line.substring(18));
				}
			}
		};
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		long end = System.currentTimeMillis() + 60000;
		// Stops at whichever comes first: the client being embedded, an error dialog or 60
		// seconds. The looper is idled each round so posted work can run.
		while (activity.embedActivity == null && !ErrorDisplay.active.get() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(activity.embedActivity != null ? "client started" : "no client: an error dialog is up");
		server.stop();
	}
}

/*
 * Runs the launcher's main jobs end to end through AppActivity under Robolectric. It covers trying
 * update hosts in order, self-update through an install session, removing stale updates, keeping
 * or replacing the stored codebase by checksum, starting the client with its lifecycle calls, and
 * hashing the files directory for the client. Each test launches after HostedTest's setup and then
 * polls with await, since the updater's results arrive asynchronously.
 */
package org.tortevik.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import app.core.UpdateHosts;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import local.stub.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher's jobs, started through AppActivity as the host starts it, against the stub update
 * server, which serves the client stand-in as codebase 1.
 */
@RunWith(RobolectricTestRunner.class)
public final class LauncherTest extends HostedTest {
	@Test
	public void updateCheckPassesAFailingHostAndABadManifestToTheNextHost() throws Exception {
		// this server's manifest names no codebase
		UpdateServer bad = new UpdateServer(temp.newFolder(), 0);
		// Hosts are tried in order. The first refuses connections and the second serves an empty
		// folder, so only the third can supply the codebase.
		UpdateHosts.hosts = new String[] {"http://127.0.0.1:1/", bad.baseAddress(), server.baseAddress()};
		AppActivity activity = launch();
		await("the client", () -> activity.embedActivity != null);
		bad.stop();
	}

	@Test
	public void selfUpdateAsksForInstallPermissionThenCommitsAnInstallSession() throws Exception {
		new File(folder, "android").mkdir();
		byte[] update = "launcher 6".getBytes();
		// A file under android with version 6 offers a launcher update, which starts the
		// self-update path.
		Files.write(new File(folder, "android/6.a").toPath(), update);
		AppActivity activity = launch();
		ShadowActivity shadow = shadowOf(activity);
		await("the permission request", () -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		// The launcher first asks for the unknown-sources permission with this request code.
		// Robolectric returns no result by itself, so the test grants the permission and replays
		// the result by hand.
		assertEquals(492427, request.requestCode);
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, request.intent.getAction());
		shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
		activity.onActivityResult(492427, Activity.RESULT_OK, null);
		await("the install", () -> statuses().contains("Installing update... 100%"));
		// The update is copied to files/update/codebase-6.apk before the install is reported
		// complete.
		assertArrayEquals(update, Files.readAllBytes(new File(activity.getFilesDir(), "update/codebase-6.apk").toPath()));
		// the committed session's status goes to AppActivity
		await("the committed session", () -> {
			Intent started = shadow.getNextStartedActivity();
			return started != null && started.getComponent() != null && started.getComponent().getClassName().equals(AppActivity.class.getName());
		});
		// The client is not started while a self-update is under way.
		assertNull(activity.embedActivity);
	}

	@Test
	public void selfUpdateWithoutInstallPermissionShowsCode5() throws Exception {
		new File(folder, "android").mkdir();
		Files.write(new File(folder, "android/6.a").toPath(), new byte[] {6});
		AppActivity activity = launch();
		await("the permission request", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		// A cancelled permission request ends in error code 5 instead of an install.
		activity.onActivityResult(492427, Activity.RESULT_CANCELED, null);
		assertEquals("Error code: 5", shadowOf(awaitErrorDialog()).getMessage().toString());
	}

	@Test
	public void oldUpdatesAreDeletedWhenNoNewerLauncherIsOffered() throws Exception {
		File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update/codebase-6.apk");
		old.getParentFile().mkdir();
		// A leftover version 6 update must be deleted when the server offers no launcher update.
		Files.write(old.toPath(), new byte[] {6});
		AppActivity activity = launch();
		await("the client", () -> activity.embedActivity != null);
		assertFalse(old.exists());
	}

	@Test
	public void codebaseIsKeptWhenItsChecksumMatchesAndReplacedWhenNot() throws Exception {
		// The stored codebase is codebase/build.bin in the data directory. Writing the served
		// bytes there first makes the checksum match, so no download happens, which the missing 0%
		// status shows.
		File build = new File(RuntimeEnvironment.getApplication().getDataDir(), "codebase/build.bin");
		build.getParentFile().mkdir();
		Files.write(build.toPath(), client);
		AppActivity kept = launch();
		await("the client", () -> kept.embedActivity != null);
		assertFalse(statuses().contains("Updating client codebase... 0%"));

		// setWritable(true) comes first so that the overwrite succeeds even if the stored file was
		// left read-only. setUp is rerun to reset the statics, and the mismatched bytes force a
		// full download.
		build.setWritable(true);
		Files.write(build.toPath(), new byte[] {1, 2, 3});
		setUp();
		AppActivity replaced = launch();
		await("the client", () -> replaced.embedActivity != null);
		assertTrue(statuses().contains("Updating client codebase... 100%"));
		assertArrayEquals(client, Files.readAllBytes(build.toPath()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void clientIsStartedAndGetsTheLifecycleCalls() throws Exception {
		AppActivity activity = launch();
		await("the client", () -> activity.embedActivity != null);
		Object client = activity.embedActivity;
		// The client activity must come from the downloaded codebase through CodebaseClassLoader,
		// not from the test class path.
		assertEquals("local.android.client.embed.DelegateActivity", client.getClass().getName());
		assertTrue(client.getClass().getClassLoader() instanceof app.core.CodebaseClassLoader);
		TextView view = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Client codebase 1", view.getText().toString());
		// Key events reach the client with their key code; KEYCODE_A is 29.
		activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(List.of("created for codebase 1", "onStart", "onKeyDown 29"), field(client, "calls"));
		App app = (App) activity.getApplication();
		// onLowMemory on the application is forwarded to the client's application object, read
		// through reflection from the current codebase's application field, after its init call.
		app.onLowMemory();
		assertEquals(List.of("init", "onLowMemory"), field(App.currentCodebase.get().getClass().getField("application").get(App.currentCodebase.get()), "calls"));

		// A second launch gets resume calls on its new client activity instead of onStart, and
		// that activity becomes the one held by the current LoadedCodebase.
		AppActivity recreated = launch();
		assertEquals(List.of("created for codebase 1", "onResume", "onPostResume"), field(recreated.embedActivity, "calls"));
		assertSame(recreated.embedActivity, ((app.core.LoadedCodebase) App.currentCodebase.get()).activity);
	}

	@Test
	public void clientGetsTheHashesOfTheFilesDir() throws Exception {
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saves/slot1");
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), "level 3".getBytes());
		AppActivity activity = launch();
		await("the client", () -> activity.embedActivity != null);
		// The client gets a shared headers map that the launcher fills in the background; fh-state
		// reads done once hashing ends.
		Map headers = (Map) field(activity.embedActivity, "headers");
		await("the hashes", () -> "done".equals(headers.get("fh-state")));
		assertEquals("SHA-256", headers.get("fh-mode"));
		// Each file is keyed by fh plus its path under the files directory, with the lowercase hex
		// SHA-256 of its content as the value.
		String expected = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest("level 3".getBytes()));
		assertEquals(expected, headers.get("fh/saves/slot1"));
	}
}

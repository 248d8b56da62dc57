/*
 * Base for the launcher tests. Before each test it clears the static state that carries over
 * between tests, copies the built client jar into a temporary update folder as
 * android-release/1.a, starts a local update server and points UpdateHosts.hosts at it. The
 * helpers then launch AppActivity and poll the main looper until a condition holds, and the server
 * is stopped after each test.
 */
package org.tortevik.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import app.core.ErrorDisplay;
import app.core.UpdateHosts;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import local.stub.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the launcher as the host starts it, against the stub update server, which serves the client
 * stand-in as codebase 1.
 */
public abstract class HostedTest {
	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();
	public File folder;
	public UpdateServer server;
	public byte[] client;

	@Before
	public void setUp() throws Exception {
		// These statics carry over between tests in one JVM, so each is reset before the server
		// starts.
		AppActivity.updateThread = null;
		App.currentCodebase.set(null);
		ErrorDisplay.active.set(false);
		ShadowLog.setCaptureLogsEnabled(true);
		// Install permission starts denied, so a self-update has to ask for it first.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
		folder = temp.newFolder();
		new File(folder, "android-release").mkdir();
		// The client jar must already be built under target, or this read fails and every test
		// errors in setup.
		client = Files.readAllBytes(Paths.get("target/client.jar"));
		Files.write(new File(folder, "android-release/1.a").toPath(), client);
		server = new UpdateServer(folder, 0);
		UpdateHosts.hosts = new String[] {server.baseAddress()};
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public static AppActivity launch() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Polls every 10 ms for up to 20 seconds, idling the main looper each round so posted work can
	 * run. The condition is tested before any wait, so one that already holds returns at once.
	 */
	public static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static List<String> statuses() {
		// Returns the messages logged under the ProgressScreen tag, which the log capture enabled
		// in setUp keeps.
		return ShadowLog.getLogsForTag("ProgressScreen").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	public static Object field(Object client, String name) throws Exception {
		return client.getClass().getField(name).get(client);
	}

	public static AlertDialog awaitErrorDialog() throws InterruptedException {
		await("the error dialog", () -> ErrorDisplay.active.get());
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}

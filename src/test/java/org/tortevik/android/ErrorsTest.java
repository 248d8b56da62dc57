/*
 * Drives the launcher's failure paths under Robolectric against local HTTP servers. It covers the
 * mapping from exceptions to exit codes, the error dialog and its retry, a manifest whose checksum
 * doesn't match, the upgrade link that opens a browser or falls back to the clipboard, and the
 * error report post. It inherits HostedTest's per-test setup, so each test starts with a fresh
 * update server and with the shared static state, including UpdateHosts.hosts, reset.
 */
package org.tortevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.core.ComponentHolder;
import app.core.ErrorDisplay;
import app.core.ReportTask;
import app.core.UpdateHosts;
import app.core.UpgradeTask;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's errors: the error dialog and its retry, the fatal dialog, the upgrade link and the
 * error reports.
 */
@RunWith(RobolectricTestRunner.class)
public final class ErrorsTest extends HostedTest {
	/**
	 * The link that the upgrade task is expected to open or copy.
	 */
	public static final Uri ARTICLE = Uri.parse("https://link.loader.example/article/android-upgrade");

	/**
	 * Runs only onCreate, unlike launch, which takes the activity through setup's full start
	 * sequence.
	 */
	public static AppActivity created() {
		return Robolectric.buildActivity(AppActivity.class).create().get();
	}

	@Test
	public void exitCodesTellTheFailure() {
		// SSLException is an IOException subclass yet gets 8, so exitCodeFor tells it apart from
		// other IOExceptions, which give 1.
		assertEquals(4, AppActivity.exitCodeFor(new IllegalStateException()));
		assertEquals(8, AppActivity.exitCodeFor(new SSLException("old")));
		assertEquals(1, AppActivity.exitCodeFor(new IOException()));
	}

	@Test
	public void noHostAnswersShowsCode1AndRetryStartsTheUpdaterAgain() throws Exception {
		// No server listens on loopback port 1 here, so the update check fails with code 1.
		UpdateHosts.hosts = new String[] {"http://127.0.0.1:1/"};
		AppActivity activity = launch();
		AlertDialog dialog = awaitErrorDialog();
		assertEquals("Error code: 1", shadowOf(dialog).getMessage().toString());
		// The good host is set before the retry click, so the restarted updater reaches the
		// working server. The click clears ErrorDisplay.active once the looper runs.
		UpdateHosts.hosts = new String[] {server.baseAddress()};
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ErrorDisplay.active.get());
		await("the client", () -> activity.embedActivity != null);
	}

	@Test
	public void codebaseWithTheWrongChecksumShowsCode7WithTheFailure() throws Exception {
		HttpServer lying = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		lying.createContext("/", exchange -> {
			// The .dat manifest carries a checksum that the served codebase doesn't match. Every
			// other path returns the real client bytes.
			byte[] body = exchange.getRequestURI().getPath().endsWith(".dat") ? "v=5\na_v=1\na_c=00\n".getBytes() : client;
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		lying.start();
		UpdateHosts.hosts = new String[] {"http://127.0.0.1:" + lying.getAddress().getPort() + "/"};
		launch();
		// Below the error code, the message adds the failure's text, which names the file that
		// failed the check.
		assertEquals("Error code: 7\ninvalid:checksum android-release/1.a", shadowOf(awaitErrorDialog()).getMessage().toString());
		lying.stop(0);
	}

	@Test
	public void errorDialogForCode8OffersTheUpgradeLink() {
		AppActivity activity = created();
		CountDownLatch latch = new CountDownLatch(1);
		// For code 8, the neutral button opens the upgrade link. With no activity resolving the
		// link here, it shows the clipboard toast and counts the latch down.
		ErrorDisplay.showError(8, null, latch, activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error code: 8", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Could not open link. Link is copied to your clipboard instead", ShadowToast.getTextOfLatestToast());
		assertEquals(0, latch.getCount());
	}

	@Test
	public void fatalDialogRestartStartsTheUpdaterAgain() throws Exception {
		AppActivity activity = created();
		// Kind 1 of UpgradeTask shows the fatal dialog, whose positive button restarts the
		// updater; kind 0 handles the upgrade link.
		new UpgradeTask(activity, 1).run();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Fatal Error", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("the client", () -> activity.embedActivity != null);
	}

	@Test
	public void upgradeLinkStartsTheResolvedPackageOrIsCopied() {
		AppActivity activity = created();
		// With no activity resolving the view intent, the link is copied to the clipboard.
		new UpgradeTask(activity, 0).run();
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals(ARTICLE, clipboard.getPrimaryClip().getItemAt(0).getUri());

		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		// Once a package resolves the intent, the task starts that package's activity with the
		// link instead of copying it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, ARTICLE), browser);
		new UpgradeTask(activity, 0).run();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ARTICLE, started.getData());
		assertEquals("org.example.browser", started.getPackage());
	}

	@Test
	public void anIdenticalReportIsSentOnce() throws Exception {
		LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();
		HttpServer reports = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		reports.createContext("/serror.php", exchange -> {
			posts.add(new String(exchange.getRequestBody().readAllBytes()));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		reports.start();
		int port = reports.getAddress().getPort();
		// the report address's host is sent to the local server
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				// Only https is redirected, to plain http on the local port with the same file
				// part; other protocols get null and keep the JDK's default handlers. The JDK
				// allows setURLStreamHandlerFactory only once per JVM, so this cannot run twice in
				// one process.
				return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
			}
		});
		ComponentHolder holder = new ComponentHolder(0);
		IllegalStateException failure = new IllegalStateException("no codebase");
		// The post is form-encoded. desc holds the label, error starts with the exception's type
		// and message followed by a newline, and the body ends with version=5.0.
		holder.reportError("L162-3", failure);
		String post = posts.poll(10, TimeUnit.SECONDS);
		assertTrue(post, post.startsWith("desc=L162-3&error=java.lang.IllegalStateException%3A+no+codebase%0A") && post.endsWith("&version=5.0"));
		// A ReportTask for the same holder, failure and label must send nothing, since the next
		// post taken is the A313 one.
		new ReportTask(holder, failure, "L162-3").run();
		holder.reportError("A313", failure);
		assertTrue(posts.poll(10, TimeUnit.SECONDS).startsWith("desc=A313&"));
		reports.stop(0);
	}
}

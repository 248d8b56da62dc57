/*
 * Host activity that shows a progress screen and fetches an update manifest on a background
 * thread. It then either installs a newer app package, or downloads, verifies and loads a codebase
 * file and hands control to the delegate classes inside it. run drives that sequence on the
 * "updater" thread through downloadUpdate and loadCodebase, and reports failures through
 * ErrorDisplay before restarting itself with startUpdateThread. Once a delegate is attached,
 * lifecycle, input and memory callbacks go to embedActivity. App.currentCodebase carries the
 * loaded codebase across activity instances, and onStart rebuilds the activity delegate from it.
 */
package org.tortevik.android;

import app.core.CodebaseClassLoader;
import app.core.ComponentHolder;
import app.core.DigestAlgorithm;
import app.core.DownloadRequest;
import app.core.ErrorCodeHolder;
import app.core.ErrorDisplay;
import app.core.FileHasher;
import app.core.LoadedCodebase;
import app.core.ManifestValidator;
import app.core.PermissionResult;
import app.core.ProgressCallback;
import app.core.ProgressListener;
import app.core.ProgressScreen;
import app.core.StartupTask;
import app.core.UpdateCheckThread;
import app.core.UpdateHosts;
import app.core.UpgradeTask;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLException;

import local.android.embed.EmbedActivity;
import local.android.embed.EmbedApplication;

public class AppActivity extends Activity implements Runnable {
	/**
	 * Shared by all instances and set by startUpdateThread. Nothing in this class clears it, so
	 * onStart starts the updater only once per process; later restarts come from run itself.
	 */
	public static Thread updateThread;
	/**
	 * Null until a delegate is attached, for example by onStart from App.currentCodebase. While it
	 * is null, every forwarded callback reaches only the superclass.
	 */
	public EmbedActivity embedActivity;
	/**
	 * Filled by onActivityResult with the outcome of the package-install permission request. It is
	 * a blocking queue, so a consumer can wait on it until the result arrives.
	 */
	public final LinkedBlockingQueue permissionResults = new LinkedBlockingQueue();
	public ProgressScreen progressScreen;

	/**
	 * Maps a failure to the exit code shown by ErrorDisplay. IllegalStateException gives 4 (for
	 * example a missing "v" in downloadUpdate), SSLException gives 8, and anything else gives 1.
	 */
	public static int exitCodeFor(Throwable t) {
		int exitCode = 1;
		if (t instanceof IllegalStateException) {
			exitCode = 4;
		} else if (t instanceof SSLException) {
			exitCode = 8;
		}
		return exitCode;
	}

	/**
	 * Makes sure build holds the codebase named by the manifest's "a_c" checksum and "a_v"
	 * version, then loads its two delegate classes and stores them with config and headers in
	 * out[0]. The file is downloaded when it is missing, or when a digest exists and the file's
	 * hash differs from "a_c". With no digest, an existing file is used unchecked. Permission and
	 * digest problems are thrown as IllegalStateException, which run treats as fatal.
	 */
	public final void loadCodebase(ComponentHolder ch, LoadedCodebase[] out, DigestAlgorithm da, File build, ConcurrentHashMap config, File cache, ConcurrentHashMap headers)
			throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		String expectedChecksum = (String) config.get("a_c");
		String url;
		boolean download = false;
		{
			String version = (String) config.get("a_v");
			if (version == null) {
				url = null;
			} else {
				// For example, version 12 gives "android-release/12.a". Without "a_v" the url
				// stays null.
				url = "android-release/" + version + ".a";
			}
		}
		if (build.exists()) {
			if (da != null) {
				final MessageDigest messageDigest;
				try {
					messageDigest = MessageDigest.getInstance(da.algorithm);
				} catch (NoSuchAlgorithmException e) {
					throw new IllegalStateException("invalid:message-digest");
				}
				// Hashes the file on disk with the chosen digest; any mismatch with the manifest
				// value forces a fresh download.
				download = !Objects.equals(expectedChecksum, FileHasher.hash(build, messageDigest, new byte[8192]));
			}
		} else {
			download = true;
		}
		// An existing file was left read-only by the previous load, so it must be made writable
		// before it can be replaced. When the file is missing, this test fails and download is
		// already true.
		if (build.exists() && !build.setWritable(true)) {
			throw new IllegalStateException("invalid:filepermissions");
		} else if (download) {
			ComponentHolder.downloadFile(
				ch, "Updating client codebase...", da, expectedChecksum, url, build,
				new ProgressListener(1, this));
		}
		// Read-only is applied on every load, whether or not a download happened, before the class
		// loader opens the file.
		if (!build.setReadOnly()) {
			throw new IllegalStateException("invalid:filepermissions-readonly");
		}
		progressScreen.setStatus("Starting up...", 0);
		CodebaseClassLoader classLoader = new CodebaseClassLoader(build);
		Class appCls = classLoader.loadClass("local.android.client.embed.DelegateApp");
		Class activityCls = classLoader.loadClass("local.android.client.embed.DelegateActivity");
		// Both delegates are built through fixed constructor signatures. A missing constructor
		// surfaces as NoSuchMethodException and a throwing one as InvocationTargetException, and
		// run retries both.
		EmbedApplication embedApplication = (EmbedApplication) appCls.getConstructor(Application.class).newInstance(getApplication());
		EmbedActivity embedActivity = (EmbedActivity) activityCls.getConstructor(File.class, Map.class, Activity.class, ConcurrentHashMap.class).newInstance(cache, config, this, headers);
		out[0] = new LoadedCodebase(
			classLoader,
			embedApplication,
			embedActivity, config, headers);
	}

	/**
	 * Pins densityDpi to the device's stable density, so layout ignores the user's display-size
	 * setting. The context is rebuilt only when the two differ.
	 */
	@Override
	public final void attachBaseContext(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		Configuration configuration = context.getResources().getConfiguration();
		int densityDpi = displayMetrics.densityDpi;
		if (densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
			configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
			context = context.createConfigurationContext(configuration);
		}
		super.attachBaseContext(context);
	}

	/**
	 * Downloads and installs a newer app package when the manifest names one. It returns false
	 * when revision "v" is 5 or lower, so run goes on to load the codebase. A missing "v" throws
	 * IllegalStateException and a non-numeric one throws NumberFormatException.
	 */
	public final boolean downloadUpdate(ComponentHolder ch, DigestAlgorithm da, ConcurrentHashMap config, ProgressScreen ps) throws Exception {
		String checksum = (String) config.get("c");
		String rev = (String) config.get("v");
		if (rev == null) {
			throw new IllegalStateException("v");
		}
		int revNumber = Integer.parseInt(rev);
		if (revNumber <= 5) {
			return false;
		}
		// For example, "v" = "7" gives url "android/7.a" and target file update/codebase-7.apk
		// under the files directory.
		String url = "android/" + rev + ".a";
		File updateDir = new File(getFilesDir(), "update");
		if (!updateDir.exists()) {
			updateDir.mkdir();
		}
		final File updateApk = new File(updateDir, "codebase-" + revNumber + ".apk");
		Exception lastFailed = null;
		// Up to five download attempts. Each failure is reported, but only the first one is kept,
		// and it is rethrown if all five fail.
		for (int i = 0; i < 5; ++i) {
			try {
				ComponentHolder.downloadFile(ch, "Downloading application update", da, checksum, url, updateApk, new ProgressListener(0, ps));
				lastFailed = null;
				break;
			} catch (Exception e) {
				ch.reportError("L206-1", e);
				if (lastFailed == null) {
					lastFailed = e;
				}
			}
		}
		if (lastFailed != null) {
			throw lastFailed;
		}
		// Returning true tells run that an install was started and the updater stops there.
		ErrorDisplay.installUpdate(
			this, updateApk,
			new ProgressCallback(3, ps), new ErrorCodeHolder(5));
		return true;
	}

	/**
	 * Starts the progress screen's own thread only while threadRef is empty, then always starts a
	 * new updater thread running run.
	 */
	public final void startUpdateThread() {
		if (progressScreen != null) {
			AtomicReference ref = progressScreen.threadRef;
			if (ref.get() == null) {
				Thread thread = new Thread(progressScreen);
				if (ref.getAndSet(thread) == null) {
					thread.start();
				}
			}
		}
		updateThread = new Thread(this);
		updateThread.setName("updater");
		updateThread.start();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This request code is answered here and never forwarded to the delegate. The queued value
		// says whether the app may now install packages.
		if (requestCode == 492427) {
			if (getPackageManager().canRequestPackageInstalls()) {
				permissionResults.add(PermissionResult.GRANTED_PERMISSIONS);
			} else {
				permissionResults.add(PermissionResult.NO_PERMISSIONS_RESULT);
			}
		} else if (embedActivity != null) {
			embedActivity.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration config) {
		if (embedActivity != null) {
			embedActivity.onConfigurationChanged(config);
		}
		super.onConfigurationChanged(config);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// This is the progress screen that run reports status to from the updater thread.
		progressScreen = new ProgressScreen(this);
		setContentView(progressScreen);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onDestroy() {
		// finally clears the delegate even if its onDestroy throws, so no later callback reaches a
		// destroyed delegate.
		if (embedActivity != null) {
			try {
				embedActivity.onDestroy();
			} finally {
				embedActivity = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Reported as handled whether or not a delegate is attached.
	 */
	@Override
	public final boolean onGenericMotionEvent(MotionEvent motionEvent) {
		if (embedActivity != null) {
			embedActivity.onGenericMotionEvent(motionEvent);
		}
		return true;
	}

	/**
	 * Default key handling still runs after the delegate, and the superclass result is what gets
	 * returned.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (embedActivity != null) {
			embedActivity.onKeyDown(keyCode, keyEvent);
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public final boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
		if (embedActivity != null) {
			embedActivity.onKeyLongPress(keyCode, keyEvent);
		}
		return super.onKeyLongPress(keyCode, keyEvent);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		if (embedActivity != null) {
			embedActivity.onKeyUp(keyCode, keyEvent);
		}
		return super.onKeyUp(keyCode, keyEvent);
	}

	@Override
	public final void onLowMemory() {
		if (embedActivity != null) {
			embedActivity.onLowMemory();
		}
		super.onLowMemory();
	}

	@Override
	public final void onPause() {
		if (embedActivity != null) {
			embedActivity.onPause();
		}
		super.onPause();
	}

	@Override
	public final void onPointerCaptureChanged(boolean hasCapture) {
		if (embedActivity != null) {
			embedActivity.onPointerCaptureChanged(hasCapture);
		}
		super.onPointerCaptureChanged(hasCapture);
	}

	@Override
	public final void onPostResume() {
		if (embedActivity != null) {
			embedActivity.onPostResume();
		}
		super.onPostResume();
	}

	@Override
	public final void onRestart() {
		if (embedActivity != null) {
			embedActivity.onRestart();
		}
		super.onRestart();
	}

	@Override
	public final void onResume() {
		if (embedActivity != null) {
			embedActivity.onResume();
		}
		super.onResume();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// With no codebase loaded, this starts the updater once per process. If a codebase is
		// loaded but this instance has no delegate, as in a newly created activity, a fresh
		// DelegateActivity is built from the existing class loader, config and headers. That copy
		// keeps the loaded application and is published back into App.currentCodebase.
		LoadedCodebase loadedCodebase = (LoadedCodebase) App.currentCodebase.get();
		if (loadedCodebase == null) {
			if (updateThread == null) {
				startUpdateThread();
			}
		} else {
			if (embedActivity == null) {
				LoadedCodebase replacement = null;
				CodebaseClassLoader classLoader = loadedCodebase.classLoader;
				try {
					Class cls = classLoader.loadClass("local.android.client.embed.DelegateActivity");
					Constructor ctor = cls.getConstructor(File.class, Map.class, Activity.class, ConcurrentHashMap.class);
					Object instance = ctor.newInstance(getFilesDir(), loadedCodebase.config, this, loadedCodebase.headers);
					replacement = new LoadedCodebase(classLoader, loadedCodebase.application, (EmbedActivity) instance, loadedCodebase.config, loadedCodebase.headers);
				} catch (Exception e) {
					ComponentHolder.getInstance().reportError("A313", e);
				}
				// Both the construction failure and this fallback are reported. The activity then
				// stays without a delegate, so callbacks reach only the superclass.
				if (replacement == null) {
					ComponentHolder.getInstance().reportError("A379-3", new IllegalStateException());
					return;
				}
				embedActivity = replacement.activity;
				App.currentCodebase.set(replacement);
			}
		}
	}

	@Override
	public final void onStop() {
		if (embedActivity != null) {
			embedActivity.onStop();
		}
		super.onStop();
	}

	/**
	 * As with generic motion events, touches are always reported as handled.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (embedActivity != null) {
			embedActivity.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public final void onTrimMemory(int level) {
		if (embedActivity != null) {
			embedActivity.onTrimMemory(level);
		}
		super.onTrimMemory(level);
	}

	/**
	 * Updater thread body. It prepares the codebase directory, picks a digest, fetches and
	 * validates the manifest, tries an app update, clears old packages and loads the codebase.
	 * Each exit either hands off to a UI-thread task, or shows an error, waits for it to be
	 * dismissed and starts a fresh updater.
	 */
	@Override
	public final void run() {
		progressScreen.setStatus("Preparing to check updates...", 0);
		File dataDir = getDataDir();
		File build = new File(dataDir, "codebase");
		// mkdir runs only when the directory is missing. If it fails, the updater stops here with
		// a status message and no restart.
		if (!build.exists() && !build.mkdir()) {
			progressScreen.setStatus("Unable to load client due error: 0036", 0);
			return;
		}
		int messageDigestIndex = 0;
		ComponentHolder ch = new ComponentHolder(0);
		DigestAlgorithm da = null;
		// pick the first digest algorithm the platform provides
		while (messageDigestIndex < DigestAlgorithm.algorithmNames.length) {
			String name = DigestAlgorithm.algorithmNames[messageDigestIndex];
			try {
				da = new DigestAlgorithm(MessageDigest.getInstance(name).getAlgorithm());
				break;
			} catch (NoSuchAlgorithmException e) {
			}
			++messageDigestIndex;
		}
		File cache = getFilesDir();
		ConcurrentHashMap headers = new ConcurrentHashMap();
		// headers records the digest in use, or that none exists. The same map goes to the hashing
		// thread and to the delegate constructors.
		if (da == null) {
			headers.put("fh-state", "noprovider");
		}
		Thread fileHasher = (da == null) ? null
		  : new UpdateCheckThread(headers, cache, da);
		headers.put("fh-mode", (da == null) ? "null"
		  : da.algorithm);
		if (fileHasher != null) {
			fileHasher.start();
		}
		// The manifest name depends on the digest. "SHA-256" gives "android-sha256", so the file
		// fetched is "android-sha256.dat"; with no digest it is "android.dat".
		String updateUrlQueryString = "android";
		if (da != null) {
			String qs = da.algorithm;
			qs = qs.replace("-", "");
			qs = qs.toLowerCase(Locale.ENGLISH);
			updateUrlQueryString += "-" + qs;
		}
		HashMap config = null;
		// Up to five rounds, and each round walks the host list from its start. A round ends with
		// config null only when every host failed.
		for (int attempt = 0; attempt < 5; ++attempt) {
			progressScreen.setStatus("Checking for client updates...", 0);
			String fileName = updateUrlQueryString + ".dat";
			DownloadRequest dr = new DownloadRequest(UpdateHosts.hosts, fileName);
			while (true) {
				try {
					URLConnection connection = ComponentHolder.openConnection(ch, dr, 0);
					progressScreen.setStatus("Checking for client updates..", 50);
					int contentLength = connection.getContentLength();
					// An unknown length (-1) falls back to an initial capacity of 8192 bytes; the
					// buffer grows as needed either way.
					if (contentLength < 0) {
						contentLength = 8192;
					}
					byte[] buf = new byte[1024];
					int read;
					ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(contentLength);
					try (InputStream inputStream = connection.getInputStream()) {
						while ((read = inputStream.read(buf)) != -1) {
							byteBuffer.write(buf, 0, read);
						}
					}
					progressScreen.setStatus("Checking for client updates...", 75);
					byte[] manifestUpdate = byteBuffer.toByteArray();
					config = ComponentHolder.parseManifest(new ByteArrayInputStream(manifestUpdate));
					ManifestValidator.validate(config);
					progressScreen.setStatus("Checking for client updates...", 100);
					// Leaving the inner loop here means a manifest was parsed and passed
					// validation.
					break;
				} catch (Exception e) {
					e.printStackTrace();
					if (!dr.nextHost()) {
						config = null;
						break;
					}
				}
			}
			if (config != null) {
				ConcurrentHashMap finalConfig = new ConcurrentHashMap(config);
				try {
					if (downloadUpdate(ch, da, finalConfig, progressScreen)) {
						return;
					}
				} catch (Exception e) {
					// The user must dismiss the error, which releases the latch, before the
					// updater restarts from the beginning.
					CountDownLatch latch = new CountDownLatch(1);
					ErrorDisplay.showError(
						exitCodeFor(e),
						(e instanceof IllegalStateException) ? new DigestAlgorithm((IllegalStateException) e) : null,
						latch, this);
					try {
						latch.await();
					} catch (InterruptedException ignored) {
					}
					startUpdateThread();
					return;
				}
				// Reached only when no app update was needed, so leftover codebase-*.apk files are
				// deleted. cache and downloadUpdate both use the files directory.
				File[] oldUpdates = new File(cache, "update").listFiles();
				if (oldUpdates != null) {
					for (File oldUpdate : oldUpdates) {
						String oldUpdateName = oldUpdate.getName();
						if (oldUpdateName.startsWith("codebase-") && oldUpdateName.endsWith(".apk")) {
							oldUpdate.delete();
						}
					}
				}
				ArrayList<Throwable> exceptions = new ArrayList<>(1);
				File buildFinalPath = new File(build, "build.bin");
				// Allows six load attempts, stopping once six non-fatal failures are collected. An
				// IllegalStateException (file permission or digest problem) is not retried and is
				// shown with exit code 7.
				while (exceptions.size() <= 5) {
					LoadedCodebase[] out = new LoadedCodebase[1];
					try {
						loadCodebase(ch, out, da, buildFinalPath, finalConfig, cache, headers);
					} catch (Throwable e) {
						ch.reportError("L162-3", e);
						if (e instanceof IllegalStateException) {
							CountDownLatch latch = new CountDownLatch(1);
							ErrorDisplay.showError(7, new DigestAlgorithm((IllegalStateException) e), latch, this);
							try {
								latch.await();
							} catch (InterruptedException ignored) {
							}
							startUpdateThread();
							return;
						}
						exceptions.add(e);
						continue;
					}
					if (out[0] != null) {
						progressScreen.setStatus("Starting up...", 50);
						LoadedCodebase loadedCodebase = out[0];
						// Published before the startup task runs, so App's callbacks and later
						// onStart calls see this codebase.
						App.currentCodebase.set(loadedCodebase);
						runOnUiThread(new StartupTask(this, progressScreen, loadedCodebase.application, loadedCodebase.activity, 0));
						return;
					}
					runOnUiThread(new UpgradeTask(this, 1));
					return;
				}
				CountDownLatch latch = new CountDownLatch(1);
				// After six failed loads, the first exception decides the exit code.
				ErrorDisplay.showError(
					exitCodeFor(exceptions.get(0)),
					null,
					latch, this);
				try {
					latch.await();
				} catch (InterruptedException ignored) {
				}
				startUpdateThread();
				return;
			}
		}
		// All five manifest rounds failed. The error shows exit code 1, and the updater starts
		// over once it is dismissed.
		CountDownLatch latch = new CountDownLatch(1);
		ErrorDisplay.showError(
			1,
			null,
			latch, this);
		try {
			latch.await();
		} catch (InterruptedException ignored) {
		}
		startUpdateThread();
	}
}

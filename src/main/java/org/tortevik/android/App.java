/*
 * Process-wide Application that passes configuration, memory and termination callbacks to the
 * loaded codebase before the platform's own handling runs. AppActivity publishes the codebase here
 * once it has loaded, so until then each callback reaches only the superclass.
 */
package org.tortevik.android;

import app.core.LoadedCodebase;

import android.app.Application;
import android.content.res.Configuration;

import java.util.concurrent.atomic.AtomicReference;

public class App extends Application {
	/**
	 * Holds a LoadedCodebase or null. It is static so the activity and this Application share it,
	 * and atomic because the updater thread sets it while main-thread callbacks read it.
	 */
	public static final AtomicReference currentCodebase = new AtomicReference();

	@Override
	public final void onConfigurationChanged(Configuration config) {
		LoadedCodebase loadedCodebase = (LoadedCodebase) currentCodebase.get();
		if (loadedCodebase != null) {
			loadedCodebase.onConfigurationChanged(config);
		}
		super.onConfigurationChanged(config);
	}

	@Override
	public final void onLowMemory() {
		LoadedCodebase loadedCodebase = (LoadedCodebase) currentCodebase.get();
		if (loadedCodebase != null) {
			loadedCodebase.onLowMemory();
		}
		super.onLowMemory();
	}

	@Override
	public final void onTerminate() {
		LoadedCodebase loadedCodebase = (LoadedCodebase) currentCodebase.get();
		if (loadedCodebase != null) {
			loadedCodebase.onTermination();
		}
		super.onTerminate();
	}

	@Override
	public final void onTrimMemory(int level) {
		LoadedCodebase loadedCodebase = (LoadedCodebase) currentCodebase.get();
		if (loadedCodebase != null) {
			loadedCodebase.onTrimMemory(level);
		}
		super.onTrimMemory(level);
	}
}

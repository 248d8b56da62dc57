/*
 * Bundles the client loaded from the codebase: its class loader, its application and activity, the
 * manifest config and the headers map. The four lifecycle methods pass the platform's callbacks to
 * the client's application unchanged.
 */
package app.core;

import android.content.res.Configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import local.android.embed.EmbedActivity;
import local.android.embed.EmbedApplication;

public final class LoadedCodebase {
	/**
	 * Holding the loader here keeps it, and the classes it defined, reachable for as long as this
	 * object is.
	 */
	public final CodebaseClassLoader classLoader;
	public final EmbedApplication application;
	public final EmbedActivity activity;
	public final Map config;
	public final ConcurrentHashMap headers;

	public LoadedCodebase(CodebaseClassLoader classLoader, EmbedApplication application, EmbedActivity activity, Map config, ConcurrentHashMap headers) {
		this.classLoader = classLoader;
		this.application = application;
		this.activity = activity;
		this.config = config;
		this.headers = headers;
	}

	public final void onConfigurationChanged(Configuration config) {
		application.onConfigurationChanged(config);
	}

	public final void onLowMemory() {
		application.onLowMemory();
	}

	public final void onTermination() {
		application.onTermination();
	}

	/**
	 * level is forwarded exactly as the platform gave it.
	 */
	public final void onTrimMemory(int level) {
		application.onTrimMemory(level);
	}
}

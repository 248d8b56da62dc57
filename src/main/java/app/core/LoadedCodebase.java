package app.core;

import android.content.res.Configuration;

import local.android.embed.EmbedActivity;
import local.android.embed.EmbedApplication;

public final class LoadedCodebase {
	public final CodebaseClassLoader classLoader;
	public final EmbedApplication application;
	public final EmbedActivity activity;

	public LoadedCodebase(CodebaseClassLoader classLoader, EmbedApplication application, EmbedActivity activity) {
		this.classLoader = classLoader;
		this.application = application;
		this.activity = activity;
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

	public final void onTrimMemory(int level) {
		application.onTrimMemory(level);
	}
}

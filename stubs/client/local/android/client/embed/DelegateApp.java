/*
 * Stand-in for the downloaded client codebase's application: it prints each call that it
 * receives.
 */
package local.android.client.embed;

import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import local.android.embed.EmbedApplication;

public final class DelegateApp implements EmbedApplication {
	public final Application application;
	public final List<String> calls = new ArrayList<>();

	public DelegateApp(Application application) {
		this.application = application;
	}

	public void report(String call) {
		calls.add(call);
		System.out.println("client application: " + call);
	}

	public Application getApplication() {
		return application;
	}

	public void init() {
		report("init");
	}

	public void onConfigurationChanged(Configuration config) {
		report("onConfigurationChanged");
	}

	public void onLowMemory() {
		report("onLowMemory");
	}

	public void onTermination() {
		report("onTermination");
	}

	public void onTrimMemory(int level) {
		report("onTrimMemory " + level);
	}
}

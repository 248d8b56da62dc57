/*
 * Application-side callbacks of the loaded codebase, built by AppActivity from the codebase's
 * delegate class and kept in LoadedCodebase.
 */
package local.android.embed;

import android.app.Application;
import android.content.res.Configuration;

public interface EmbedApplication {
	public Application getApplication();
	public void init();
	public void onConfigurationChanged(Configuration config);
	public void onLowMemory();
	public void onTermination();
	public void onTrimMemory(int level);
}

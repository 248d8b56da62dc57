/*
 * Stand-in for the downloaded client codebase's activity: it shows a plain view that names the
 * codebase version that it was given, and prints each call that it receives.
 */
package local.android.client.embed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import local.android.embed.EmbedActivity;

public final class DelegateActivity implements EmbedActivity {
	public final File cache;
	public final Map config;
	public final Activity activity;
	public final ConcurrentHashMap headers;
	public final List<String> calls = new ArrayList<>();

	public DelegateActivity(File cache, Map config, Activity activity, ConcurrentHashMap headers) {
		this.cache = cache;
		this.config = config;
		this.activity = activity;
		this.headers = headers;
		report("created for codebase " + config.get("a_v"));
	}

	public void report(String call) {
		calls.add(call);
		System.out.println("client activity: " + call);
	}

	public Activity getActivity() {
		return activity;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		report("onActivityResult " + requestCode);
	}

	public void onConfigurationChanged(Configuration configuration) {
		report("onConfigurationChanged");
	}

	public void onDestroy() {
		report("onDestroy");
	}

	public void onGenericMotionEvent(MotionEvent motionEvent) {
		report("onGenericMotionEvent");
	}

	public void onKeyDown(int keyCode, KeyEvent keyEvent) {
		report("onKeyDown " + keyCode);
	}

	public void onKeyLongPress(int keyCode, KeyEvent keyEvent) {
		report("onKeyLongPress " + keyCode);
	}

	public void onKeyUp(int keyCode, KeyEvent keyEvent) {
		report("onKeyUp " + keyCode);
	}

	public void onLowMemory() {
		report("onLowMemory");
	}

	public void onPause() {
		report("onPause");
	}

	public void onPointerCaptureChanged(boolean hasCapture) {
		report("onPointerCaptureChanged " + hasCapture);
	}

	public void onPostResume() {
		report("onPostResume");
	}

	public void onRestart() {
		report("onRestart");
	}

	public void onResume() {
		report("onResume");
	}

	public void onStart() {
		TextView view = new TextView(activity);
		view.setText("Client codebase " + config.get("a_v"));
		activity.setContentView(view);
		report("onStart");
	}

	public void onStop() {
		report("onStop");
	}

	public void onTouchEvent(MotionEvent event) {
		report("onTouchEvent");
	}

	public void onTrimMemory(int level) {
		report("onTrimMemory " + level);
	}
}

/*
 * Callback contract for the loaded codebase's activity delegate. AppActivity passes its lifecycle,
 * input and memory callbacks to it while a delegate is attached. The input methods return void, so
 * the host activity alone decides whether an event counts as handled.
 */
package local.android.embed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface EmbedActivity {
	public Activity getActivity();
	public void onActivityResult(int requestCode, int resultCode, Intent intent);
	public void onConfigurationChanged(Configuration configuration);
	public void onDestroy();
	public void onGenericMotionEvent(MotionEvent motionEvent);
	public void onKeyDown(int keyCode, KeyEvent keyEvent);
	public void onKeyLongPress(int keyCode, KeyEvent keyEvent);
	public void onKeyUp(int keyCode, KeyEvent keyEvent);
	public void onLowMemory();
	public void onPause();
	public void onPointerCaptureChanged(boolean hasCapture);
	public void onPostResume();
	public void onRestart();
	public void onResume();
	public void onStart();
	public void onStop();
	public void onTouchEvent(MotionEvent event);
	public void onTrimMemory(int level);
}

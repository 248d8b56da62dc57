package app.core;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import org.tortevik.android.AppActivity;

public final class UpgradeTask implements Runnable {
	public final int action;
	public final AppActivity activity;

	public UpgradeTask(AppActivity activity, int index) {
		this.action = index;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (this.action) {
			case 0:
				AppActivity activity = this.activity;
				Uri uri = Uri.parse("https://link.loader.example/article/android-upgrade");
				try {
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					// 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept
					// the default category count.
					ResolveInfo resInfo = activity.getPackageManager().resolveActivity(intent, 65536);
					if (resInfo != null) {
						String name = resInfo.activityInfo.packageName;
						Intent responseIntent = new Intent("android.intent.action.VIEW");
						responseIntent.setData(uri);
						// A resolution to the "android" package is the system chooser, so no
						// package is pinned in that case.
						if (!name.equals("android")) {
							responseIntent.setPackage(name);
						}
						activity.startActivity(responseIntent);
					} else {
						// If no app can open the link, the link is copied to the clipboard
						// instead. Duration 1 is a long toast.
						Toast.makeText(activity, "Could not open link. Link is copied to your clipboard instead", 1).show();
						ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
						ClipData clipData = ClipData.newRawUri("Link", uri);
						clipboardManager.setPrimaryClip(clipData);
					}
				} catch (Exception e) {
					// Any failure is logged and shown as a short toast. It is not rethrown.
					Log.e("stub", "Activity error", e);
					Toast.makeText(activity, "Unexpected error has occurred", 0).show();
				}
				return;
			default:
				AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
				// The dialog cannot be cancelled, so the Restart button is the only way to leave
				// it.
				builder.setTitle("Fatal Error").setMessage("Application has crashed unexcepted").setPositiveButton("Restart", new RestartListener(2, this)).setCancelable(false).create().show();
				return;
		}
	}
}

package app.core;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import org.tortevik.android.AppActivity;

public final class UpgradeTask implements Runnable {
	public final int action;
	public final AppActivity activity;

	public UpgradeTask(AppActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (this.action) {
			case 0:
				Uri uri = Uri.parse("https://link.loader.example/article/android-upgrade");
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Only activities that accept the default category count.
					ResolveInfo resInfo = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
					if (resInfo != null) {
						String name = resInfo.activityInfo.packageName;
						Intent responseIntent = new Intent(Intent.ACTION_VIEW);
						responseIntent.setData(uri);
						// A resolution to the "android" package is the system chooser, so no
						// package is pinned in that case.
						if (!name.equals("android")) {
							responseIntent.setPackage(name);
						}
						activity.startActivity(responseIntent);
					} else {
						// If no app can open the link, the link is copied to the clipboard instead.
						Toast.makeText(activity, "Could not open link. Link is copied to your clipboard instead", Toast.LENGTH_LONG).show();
						ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clipData = ClipData.newRawUri("Link", uri);
						clipboardManager.setPrimaryClip(clipData);
					}
				} catch (Exception e) {
					// Any failure is logged and shown as a short toast. It is not rethrown.
					Log.e("stub", "Activity error", e);
					Toast.makeText(activity, "Unexpected error has occurred", Toast.LENGTH_SHORT).show();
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

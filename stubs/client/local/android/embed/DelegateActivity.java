/*
 * Stand-in for the downloaded client's activity when the launcher's activity is re-created: the
 * same client activity, for the codebase that is already loaded.
 */
package local.android.embed;

import android.app.Activity;

public final class DelegateActivity extends local.android.client.embed.DelegateActivity {
	public DelegateActivity(Activity activity) {
		super(null, null, activity, null);
	}
}

/*
 * Opens SettingsActivity with START_TYPE "autostart" on any received broadcast, but only when the
 * cb_autostart preference is true.
 */
package mobi.evnevik.android.fbifingerprint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean enableFP = PreferenceManager.getDefaultSharedPreferences(context).
				getBoolean("cb_autostart", false);
		//Determine if enable a fingerprint applock?
		if (enableFP) {
			//Start the activity
			Intent i = new Intent(context, SettingsActivity.class);
			// A receiver's context has no task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("START_TYPE", "autostart");
			context.startActivity(i);
		}
	}

}

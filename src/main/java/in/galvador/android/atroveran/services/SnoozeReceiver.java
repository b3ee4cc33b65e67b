/*
 * Handles the snooze alarm by starting CalendarService under a wake lock, but only while the
 * snooze preference is on; a missing preference counts as off.
 */
package in.galvador.android.atroveran.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import in.galvador.android.atroveran.preferences.PreferenceManager;

public class SnoozeReceiver extends WakefulBroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
        if (PreferenceManager.getDefault(context).getBoolean("KEY_CONTROL_SNOOZE").getOr(false)) {
            Intent service = new Intent(context, CalendarService.class);
            startWakefulService(context, service);
        }
	}
}

/*
 * Reschedules the pill alarms after the device boots by calling Utils.createAlarmManager, which
 * does nothing unless pill control is on.
 */
package in.galvador.android.atroveran.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.galvador.android.atroveran.utils.Utils;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.createAlarmManager(context);
	}

}

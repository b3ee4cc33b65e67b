package in.galvador.android.atroveran.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AppoitmentReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Passes the daily pill alarm on to CalendarService, which decides whether to notify. A wake
		// lock is held until the service has run.
		Intent service = new Intent(context, CalendarService.class);
		startWakefulService(context, service);
	}
}

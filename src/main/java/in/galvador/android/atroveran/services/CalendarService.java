/*
 * Runs once per wakeful broadcast from the alarm receivers. It checks the pill preferences and
 * looks up today's pill Event in the ORMLite database. If that event exists and is not marked
 * done, it posts a notification that opens MainActivity. The database helper is obtained in
 * onCreate and released in onDestroy. After one pass, onStartCommand releases the broadcaster's
 * wake lock and stops the service.
 */
package in.galvador.android.atroveran.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import in.galvador.android.atroveran.MainActivity;
import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.data.DatabaseHelper;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.preferences.PreferenceManager;

import java.sql.SQLException;
import java.util.Date;

import org.joda.time.LocalDateTime;

public class CalendarService extends Service {

	private DatabaseHelper mDatabaseHelper;
	private Dao<Event, Long> mEventDao;
	private PreferenceManager mPreferenceManager;

	@Override
	public IBinder onBind(final Intent intent) {
		// The service is only started through intents, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// OpenHelperManager counts references, so this getHelper is matched by the releaseHelper
		// call in onDestroy.
		if (mDatabaseHelper == null) {
			mDatabaseHelper = OpenHelperManager.getHelper(
					getApplicationContext(), DatabaseHelper.class);
		}
		mEventDao = mDatabaseHelper.getEventDao();
		mPreferenceManager = PreferenceManager
				.getDefault(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OpenHelperManager.releaseHelper();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {

		// Both the pill control and its alert must be on; a missing preference counts as its
		// default, off for the control and on for the alert.
		if (mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(
				false)
				&& mPreferenceManager.getBoolean("KEY_ALERT_PILL")
						.getOr(true)) {
			try {
				// Midnight of the current local day. Together with 23:59:59.999 below, it limits
				// the query to today, so a pill event at 08:00 today matches and one at 00:00
				// tomorrow does not.
				LocalDateTime today = LocalDateTime
						.fromDateFields(new Date()).withTime(0, 0, 0, 0);

				// Only the first matching PILL row is used, so if several exist for the day,
				// whether to notify depends on that row alone.
				Event evento = mEventDao
						.queryBuilder()
						.where()
						.between("DATE_START", today.toDate(),
								today.withTime(23, 59, 59, 999).toDate())
						.and().eq("TYPE", Event.EventType.PILL)
						.queryForFirst();

				if (evento != null && !evento.DONE) {
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							getApplicationContext())
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle("P\u00edlula")
							.setContentText("Hora da p\u00edlila!")
							.setSound(
									RingtoneManager
											.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
							.setAutoCancel(true);
					Intent notificationIntent = new Intent(
							getApplicationContext(), MainActivity.class);
					// addParentStack adds MainActivity's parent activities, if any, ahead of it,
					// so Back from the notification follows the app's hierarchy.
					TaskStackBuilder stackBuilder = TaskStackBuilder
							.create(getApplicationContext());
					stackBuilder.addParentStack(MainActivity.class);
					stackBuilder.addNextIntent(notificationIntent);
					PendingIntent pendingIntent = stackBuilder
							.getPendingIntent(0,
									PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(pendingIntent);
					NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat
							.from(getApplicationContext());
					// The fixed id 0 means a new pill notification replaces an earlier one that is
					// still showing instead of stacking beside it.
					notificationManagerCompat.notify(0, mBuilder.build());
				}
			} catch (SQLException e) {

			}
		}
		// All work is done synchronously above, so the receiver's wake lock is released and the
		// service can stop at once; START_NOT_STICKY keeps it from being restarted after being killed.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
		stopSelf();
		return Service.START_NOT_STICKY;
	}
}

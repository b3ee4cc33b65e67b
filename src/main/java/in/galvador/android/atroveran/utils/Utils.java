/*
 * Static helpers used across the app: a date-string comparison, writes of Event rows to the system
 * calendar provider with optional at-start reminders, layout parameters that keep a floating view
 * clear of the navigation bar, and scheduling of the daily pill alarm plus its one-shot snooze
 * alarm. The alarm methods pair up through PendingIntents built from the same receiver class and
 * request code, 0 for the daily alarm and 1 for snooze, which is how cancelAlarmManager matches
 * what createAlarmManager set. verifyPillControll calls one or the other. The update and delete
 * methods address provider rows by Event.CALENDAR_ID.
 */
package in.galvador.android.atroveran.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.preferences.PreferenceManager;
import in.galvador.android.atroveran.services.AppoitmentReceiver;
import in.galvador.android.atroveran.services.SnoozeReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.LocalDateTime;

public class Utils {

	/**
	 * Upper-cases only the first character, so "consulta" gives "Consulta"; an empty string makes
	 * charAt(0) throw StringIndexOutOfBoundsException.
	 */
	public static String cap1stChar(String word) {
		return Character.toUpperCase(word.charAt(0))
				+ word.substring(1);
	}

	/**
	 * Returns true when toCheck is the same day as current or earlier, parsing both as yyyy-MM-dd:
	 * one day before is true, one day after is false. Unparseable input is logged and gives false.
	 */
	public static boolean isBefore(String current, String toCheck) {
		boolean result = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date currentDate = sdf.parse(current);
			Date toCheckDate = sdf.parse(toCheck);
			if (toCheckDate.before(currentDate) || toCheck.equals(current)) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static long insertCalendarEvent(Context context, Event event){
		PreferenceManager mPreferenceManager = PreferenceManager.getDefault(context);
		ContentValues values = new ContentValues();
		
		// The start time is the event's date with its time of day replaced by TIME, so "14:30"
		// becomes 14:30:00.000 on that day. A TIME without a colon, or with non-numeric parts,
		// throws.
		LocalDateTime date = LocalDateTime.fromDateFields(event.DATE_START);
		String[] timeSplit = event.TIME.split(":");
		long DATE_START = date.withTime(Integer.valueOf(timeSplit[0]), Integer.valueOf(timeSplit[1]), 0, 0).toDate().getTime();

		// The event goes into calendar id 1 with a one-hour RFC 5545 duration instead of an end
		// time, in the device's default time zone.
		values.put(CalendarContract.Events.CALENDAR_ID, 1);
		values.put(CalendarContract.Events.DTSTART, DATE_START);
		values.put(CalendarContract.Events.DURATION, "+P1H");
		values.put(CalendarContract.Events.DESCRIPTION, event.DESCRIPTION);
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());	

		boolean alerta = false;
		switch(event.TYPE){
		case MEDICAL:
			values.put(CalendarContract.Events.TITLE, context.getString(R.string.event_title_consulta));
			// A medical alarm needs both the event's ALERTA flag and the KEY_CONTROL_MEDICOS
			// preference, which counts as on when missing; the NOTE case below works the same way
			// with KEY_CONTROL_NOTAS.
			if(mPreferenceManager.getBoolean("KEY_CONTROL_MEDICOS").getOr(true) && event.ALERTA){
				values.put(CalendarContract.Events.HAS_ALARM, 1);
				alerta = true;
			}else{
				values.put(CalendarContract.Events.HAS_ALARM, 0);
				alerta = false;
			}
			break;
		case NOTE:
			values.put(CalendarContract.Events.TITLE, context.getString(R.string.event_title_notas));
			if(mPreferenceManager.getBoolean("KEY_CONTROL_NOTAS").getOr(true) && event.ALERTA){
				values.put(CalendarContract.Events.HAS_ALARM, 1);
				alerta = true;
			}else{
				values.put(CalendarContract.Events.HAS_ALARM, 0);
				alerta = false;
			}
			break;
		// PILL events get no title and no HAS_ALARM value, so alerta stays false and no reminder
		// is added.
		case PILL:
			break;
		default:
			break;
		}

		Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);


		// The provider returns the new event's URI, whose last segment is the row id; it is needed
		// for the reminder row and is returned to the caller.
		long id = Long.parseLong(uri.getLastPathSegment());
		if(alerta){
			values = new ContentValues();
			values.put(CalendarContract.Reminders.EVENT_ID, id);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			// Zero minutes fires the alert at the event's start time.
			values.put(CalendarContract.Reminders.MINUTES, 0);
			context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
		}
		return id;
	}

	/**
	 * Rewrites the start time, description, title and alarm flag of the provider row whose id is
	 * event.CALENDAR_ID; the calendar, duration and time zone stay as they were inserted.
	 */
	public static void updateCalendarEvent(Context context, Event event){
		PreferenceManager mPreferenceManager = PreferenceManager.getDefault(context);
		ContentValues values = new ContentValues();

		LocalDateTime date = LocalDateTime.fromDateFields(event.DATE_START);
		String[] timeSplit = event.TIME.split(":");
		long DATE_START = date.withTime(Integer.valueOf(timeSplit[0]), Integer.valueOf(timeSplit[1]), 0, 0).toDate().getTime();

		values.put(CalendarContract.Events.DTSTART, DATE_START);
		values.put(CalendarContract.Events.DESCRIPTION, event.DESCRIPTION);

		boolean alerta = false;
		switch(event.TYPE){
		case MEDICAL:
			values.put(CalendarContract.Events.TITLE, context.getString(R.string.event_title_consulta));
			if(mPreferenceManager.getBoolean("KEY_CONTROL_MEDICOS").getOr(true) && event.ALERTA){
				values.put(CalendarContract.Events.HAS_ALARM, 1);
				alerta = true;
			}else{
				values.put(CalendarContract.Events.HAS_ALARM, 0);
				alerta = false;
			}
			break;
		case NOTE:
			values.put(CalendarContract.Events.TITLE, context.getString(R.string.event_title_notas));
			if(mPreferenceManager.getBoolean("KEY_CONTROL_NOTAS").getOr(true) && event.ALERTA){
				values.put(CalendarContract.Events.HAS_ALARM, 1);
				alerta = true;
			}else{
				values.put(CalendarContract.Events.HAS_ALARM, 0);
				alerta = false;
			}
			break;
		case PILL:
			break;
		default:
			break;
		}
		context.getContentResolver().update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.CALENDAR_ID), values, null, null);

		// Reminders are keyed by their own id, so select this event's reminders by event id
		context.getContentResolver().delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(event.CALENDAR_ID)});
		// Because this event's reminders were just deleted, re-saving an event leaves one reminder
		// when alerta is set and none otherwise, never two.
		if(alerta){
			values = new ContentValues();
			values.put(CalendarContract.Reminders.EVENT_ID, event.CALENDAR_ID);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			values.put(CalendarContract.Reminders.MINUTES, 0);
			context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
		}
	}

	/**
	 * Removes the provider event row, then any reminders keyed to the same id.
	 */
	public static void deleteCalendarEvent(Context context, Event event){
        context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.CALENDAR_ID), null, null);
        context.getContentResolver().delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(event.CALENDAR_ID)});
	}
	
	/**
	 * Looks up the framework's own navigation-bar dimension by name, choosing the portrait or
	 * landscape variant by orientation. It returns 0 when the name is undefined or the lookup
	 * fails, so callers get no extra margin rather than an exception.
	 */
	public static int getNavigationBarHeight(int orientation, Context ctx){
	    int result = 0;
	    try{
	    	Resources resources = ctx.getResources();
	    	int id = resources.getIdentifier(
	    			orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", 
	    					"dimen", "android");
	    	if (id > 0){
	    		result = resources.getDimensionPixelSize(id);
	    	}
	    }catch (NullPointerException | IllegalArgumentException | NotFoundException e) {}
	    return result;
	}
	   
	public static LayoutParams getFixedParamBottom(Context ctx){
		Resources res = ctx.getResources();
		LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Converts 12 dp to pixels and truncates the result: density 1.5 gives 18, and density
		// 2.625 gives 31.
		int margin = Float.valueOf(12*res.getDisplayMetrics().density).intValue();
		// The bottom margin equals the navigation bar height, so the bottom-right view sits above
		// the bar.
		lps.setMargins(margin, margin, margin, getNavigationBarHeight(res.getConfiguration().orientation, ctx));
		return lps;
	}
	
	public static LayoutParams getFixedParamCenter(Context ctx){
		Resources res = ctx.getResources();
		LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		lps.addRule(RelativeLayout.CENTER_VERTICAL);
		lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int margin = Float.valueOf(12*res.getDisplayMetrics().density).intValue();
		lps.setMargins(margin, margin, margin, margin);
		return lps;
	}
	
	public static void createAlarmManager(Context context){
		Log.d(Utils.class.getSimpleName(), "startingServices");
		PreferenceManager mPreferenceManager = PreferenceManager.getDefault(context);
        // Nothing is scheduled while pill control is off, and existing alarms are left as they
        // are.
        if(mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(false)){
        	int hour = mPreferenceManager.getInt("KEY_PILL_HOUR").getOr(PreferenceManager.DEFAULT_PILL_HOUR);
        	int minute = mPreferenceManager.getInt("KEY_PILL_MINUTE").getOr(PreferenceManager.DEFAULT_PILL_MINUTE);
        	
        	Calendar calendar = Calendar.getInstance();
        	calendar.setTimeInMillis(System.currentTimeMillis());
        	calendar.set(Calendar.HOUR_OF_DAY, hour);
        	calendar.set(Calendar.MINUTE, minute);
        	
        	// Se o horario ja passou adiciona 1 dia
        	if(calendar.getTimeInMillis() < System.currentTimeMillis()){
        		// For example, at 21:00 with a 20:00 pill time, the first alarm falls at 20:00
        		// tomorrow; at 19:00 it falls at 20:00 today.
        		calendar.add(Calendar.DAY_OF_MONTH, 1);
        	}
        	
        	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        	Intent calendarIntent = new Intent(context, AppoitmentReceiver.class);
        	// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call,
        	// so setRepeating replaces the previous daily alarm instead of adding another.
        	PendingIntent pi = PendingIntent.getBroadcast(context, 0, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        	
        	Intent snoozeIntent = new Intent(context, SnoozeReceiver.class);
        	// Built even when snooze is off, so the else branch can cancel an alarm set earlier
        	// with request code 1.
        	PendingIntent piZnooze = PendingIntent.getBroadcast(context, 1, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        	if(mPreferenceManager.getBoolean("KEY_CONTROL_SNOOZE").getOr(false)){
        		int snooze = mPreferenceManager.getInt("KEY_CONTROL_SNOOZE_TIME").getOr(PreferenceManager.DEFAULT_CONTROL_SNOOZE_TIME);
        		// Snooze is a single alarm at the first pill time plus the snooze minutes, so
        		// 20:00 with 15 minutes gives 20:15.
        		calendar.add(Calendar.MINUTE, snooze);
        		// From API 19, set() may be batched and delayed, so setExact keeps the snooze on
        		// time.
        		if (Build.VERSION.SDK_INT >= 19) {
        			alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), piZnooze);
                } else {
                	alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), piZnooze);
                }
        	}else{
        		alarmManager.cancel(piZnooze);
        	}
        }
	}
	
	/**
	 * Rebuilds both PendingIntents with the receivers and request codes used in
	 * createAlarmManager, so AlarmManager matches and cancels those alarms.
	 */
	public static void cancelAlarmManager(Context context){
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent calendarIntent = new Intent(context, AppoitmentReceiver.class);
    	PendingIntent pi = PendingIntent.getBroadcast(context, 0, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	Intent snoozeIntent = new Intent(context, SnoozeReceiver.class);
    	PendingIntent piZnooze = PendingIntent.getBroadcast(context, 1, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	alarmManager.cancel(pi);
    	alarmManager.cancel(piZnooze);
	}
	
	public static void verifyPillControll(Context context){
		PreferenceManager mPreferenceManager = PreferenceManager.getDefault(context);
        if(mPreferenceManager.getBoolean("KEY_CONTROL_PILL").getOr(false)){
            // A missing last-day value defaults to now, which is never before today's midnight, so
            // in that case the alarms are rescheduled.
            Date lastDayControl = new Date(mPreferenceManager.getLong("KEY_CONTROL_PILL_LAST_DAY").getOr(new Date().getTime()));
            LocalDateTime today = LocalDateTime.fromDateFields(new Date());
            // If the stored day is earlier than today's midnight, pill control is switched off and
            // both alarms are cancelled; otherwise the alarms are set again.
            if (lastDayControl.before(today.withTime(0, 0, 0, 0).toDate())){
                mPreferenceManager.getBoolean("KEY_CONTROL_PILL").put(false).apply();
                cancelAlarmManager(context);
            }else{
                createAlarmManager(context);
            }
        }
	}
}

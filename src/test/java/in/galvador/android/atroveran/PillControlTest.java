/*
 * Covers the pill-pack control, reached from the calendar's day menu and from the preferences tab,
 * and the alarms it leaves behind. Saving the pill screen writes one Event row per pill, stores
 * the pack state in preferences and schedules a daily repeating alarm aimed at the appointment
 * receiver, plus a snooze alarm when snooze is on. fire replays an alarm's broadcast and, when the
 * receiver starts the calendar service, runs that service in step so the tests can count
 * notifications. The tests also check that boot restores the alarm and that starting the app after
 * the pack's last day ends the control.
 */
package in.galvador.android.atroveran;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import in.galvador.android.atroveran.adapters.CalendarAdapter;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.fragments.MainCalendarFragment;
import in.galvador.android.atroveran.fragments.MainPreferencesFragment;
import in.galvador.android.atroveran.fragments.preferences.PilulaPreferenceFragment;
import in.galvador.android.atroveran.services.AppoitmentReceiver;
import in.galvador.android.atroveran.services.CalendarService;
import in.galvador.android.atroveran.services.SnoozeReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pill pack from the day menu and the daily reminder it schedules. */
public class PillControlTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same day-string form the calendar adapter uses, so indexOf finds today's cell.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * Null at the start of every test, because JUnit makes a new instance each time; calendar()
     * starts the activity on first use.
     */
    private MainActivity main;

    private MainCalendarFragment calendar() {
        if (main == null) {
            main = startMain();
        }
        return (MainCalendarFragment) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(R.string.tab_title_calendar));
    }

    /** Taps today in the grid, then the given item of the day menu. */
    private void dayMenu(int item) {
        MainCalendarFragment calendar = calendar();
        GridView grid = (GridView) calendar.getView().findViewById(R.id.grid_calendar);
        int position = CalendarAdapter.dayString.indexOf(today);
        grid.performItemClick(null, position, position);
        idle(0);
        // After the tap opens the day menu, this click picks the action for today.
        click(calendar.getView(), item);
    }

    private PilulaPreferenceFragment pillScreenFromCalendar() {
        dayMenu(R.id.menu_pilula);
        return (PilulaPreferenceFragment) calendar().getChildFragmentManager()
                .findFragmentByTag(PilulaPreferenceFragment.TAG);
    }

    private PilulaPreferenceFragment pillScreenFromPreferences() {
        // Index 2 is the preferences tab; main must already be set by an earlier calendar() call,
        // as it is in every test that reaches here.
        MainPreferencesFragment preferences = openTab(main, 2);
        click(preferences.getView(), R.id.preference_pilulas);
        return (PilulaPreferenceFragment) preferences.getChildFragmentManager()
                .findFragmentByTag(PilulaPreferenceFragment.TAG);
    }

    private static void click(View root, int id) {
        click(root.findViewById(id));
    }

    private static List<Event> pills() throws Exception {
        // Ordered by DAY ascending, so index 0 is the pack's first pill.
        return events().queryBuilder().orderBy("DAY", true).where().eq("TYPE", Event.EventType.PILL).query();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the first scheduled alarm whose saved PendingIntent targets the given receiver
     * class, or null when none does, which lets tests assert that an alarm was dropped.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Delivers the alarm's broadcast as the system does and runs the service it starts, if any. */
    private boolean fire(Intent broadcast) {
        app.sendBroadcast(broadcast);
        idle(0);
        // A receiver that decides not to act starts no service, and false reports that to the
        // caller.
        Intent service = shadowOf(app).getNextStartedService();
        if (service == null) {
            return false;
        }
        assertEquals(CalendarService.class.getName(), service.getComponent().getClassName());
        // The receiver must hold a wake lock when it starts the service, and the lock must be
        // released once the service has handled the command.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // create and startCommand run the service synchronously on this thread in place of the
        // system's asynchronous start.
        Robolectric.buildService(CalendarService.class, service).create().startCommand(0, 1);
        assertFalse(wakeLock.isHeld());
        return true;
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    @Test
    public void packOf21FromDayMenuWritesPillsAndDailyAlarm() throws Exception {
        PilulaPreferenceFragment screen = pillScreenFromCalendar();
        click(screen.getView(), R.id.radio_21);
        // Day 5 means today is the pack's fifth day.
        pickNumber(screen, R.id.edit_day, 5);
        pickTime(screen, 20, 15);
        assertEquals("20:15", ((TextView) screen.getView().findViewById(R.id.edit_time)).getText().toString());
        click(screen.getView(), R.id.btn_ok);

        List<Event> pills = pills();
        assertEquals(21, pills.size());
        // With today as day 5, day 1 fell four days ago; pill DAY n falls n - 1 days after that,
        // so day 21 falls 16 days from today.
        LocalDate first = LocalDate.now().minusDays(4);
        for (Event pill : pills) {
            assertEquals(first.plusDays(pill.DAY - 1).toDate(), pill.DATE_START);
            // Days 1 to 4 lie in the past and count as taken; today's pill and later ones do not.
            assertEquals(pill.DAY < 5, pill.DONE);
        }
        assertTrue(prefs().getBoolean("KEY_CONTROL_PILL").getOr(false));
        // The stored last day is 17 days ahead, one day after day 21's date.
        assertEquals(LocalDate.now().plusDays(17).toDate().getTime(),
                (long) prefs().getLong("KEY_CONTROL_PILL_LAST_DAY").getOr(0L));
        assertEquals(21, (int) prefs().getInt("KEY_PILL_NUM").getOr(0));
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(AppoitmentReceiver.class);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        // The first trigger is the next 20:15, at most one day away, and it repeats daily.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);
        // Snooze is off by default, so no snooze alarm is set.
        assertNull(alarmFor(SnoozeReceiver.class));

        // Tracked: the pill item leaves the day menu, so the screen is reopened from Preferences.
        screen = pillScreenFromPreferences();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the screen while the control is on shows a notice first; its neutral button
        // dismisses it.
        assertEquals(main.getString(R.string.msg_controle_pillula), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        View view = screen.getView();
        // With a pack tracked, the pack size and day are locked and keep the saved day 5, and a
        // disable button appears.
        assertFalse(view.findViewById(R.id.radio_21).isEnabled());
        assertFalse(view.findViewById(R.id.edit_day).isEnabled());
        assertEquals("5", ((TextView) view.findViewById(R.id.edit_day)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_disable).getVisibility());

        click(view, R.id.btn_disable);
        // Confirming the disable dialog deletes every pill row and turns the control off;
        // getOr(true) below makes a missing key fail, so the flag must be written false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(pills().isEmpty());
        assertFalse(prefs().getBoolean("KEY_CONTROL_PILL").getOr(true));
    }

    @Test
    public void pillScreenIsRefusedWhileAPeriodIsOpen() throws Exception {
        dayMenu(R.id.menu_inicio);
        // menu_inicio opens a period, after which the pill item refuses with a toast and writes no
        // pill rows.
        click(calendar().getView(), R.id.menu_pilula);
        assertNull(calendar().getChildFragmentManager().findFragmentByTag(PilulaPreferenceFragment.TAG));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Existe um período menstrual em aberto"));
        assertTrue(pills().isEmpty());
    }

    @Test
    public void dailyAlarmNotifiesOnlyWhileTodaysPillIsNotTaken() throws Exception {
        click(pillScreenFromCalendar().getView(), R.id.btn_ok); // default pack, today is day 1
        // The daily alarm's saved intent is replayed below just as the alarm would deliver it.
        Intent daily = shadowOf(alarmFor(AppoitmentReceiver.class).operation).getSavedIntent();

        assertTrue(fire(daily));
        // Today's pill is not marked taken, so the service posts one notification.
        assertEquals(1, notifications());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Marking today's pill taken makes the same alarm still run the service, but it posts
        // nothing.
        dayMenu(R.id.menu_tomei_pilula);
        assertTrue(fire(daily));
        assertEquals(0, notifications());
    }

    @Test
    public void snoozeReceiverStartsTheServiceOnlyWithSnoozeOn() throws Exception {
        click(pillScreenFromCalendar().getView(), R.id.btn_ok);
        // With snooze off the snooze receiver starts no service, so fire returns false.
        assertFalse(fire(new Intent(app, SnoozeReceiver.class)));

        PilulaPreferenceFragment screen = pillScreenFromPreferences();
        // Dismisses the notice shown when the screen opens with the control on, so the screen can
        // be used.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The minutes field stays locked until the snooze switch is on.
        assertFalse(screen.getView().findViewById(R.id.edit_soneca).isEnabled());
        click(screen.getView(), R.id.switch_soneca);
        pickNumber(screen, R.id.edit_soneca, 10);
        click(screen.getView(), R.id.btn_ok);
        ShadowAlarmManager.ScheduledAlarm snooze = alarmFor(SnoozeReceiver.class);
        // 10 minutes is 600,000 ms; the snooze alarm is set that long after the daily one.
        assertEquals(10 * 60 * 1000L,
                snooze.triggerAtTime - alarmFor(AppoitmentReceiver.class).triggerAtTime);
        assertTrue(fire(shadowOf(snooze.operation).getSavedIntent()));
        assertEquals(1, notifications());
    }

    @Test
    public void bootSetsTheAlarmAgainAndAnExpiredPackEndsOnStart() throws Exception {
        click(pillScreenFromCalendar().getView(), R.id.btn_ok);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cancelling with the same PendingIntent removes the alarm, as a reboot would.
        alarmManager.cancel(alarmFor(AppoitmentReceiver.class).operation); // a reboot drops the alarms
        assertNull(alarmFor(AppoitmentReceiver.class));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        // The boot receiver schedules the daily alarm again with the same one-day interval.
        assertEquals(AlarmManager.INTERVAL_DAY, alarmFor(AppoitmentReceiver.class).interval);

        // The pack ended yesterday: the next start ends the control and drops the alarm.
        prefs().getLong("KEY_CONTROL_PILL_LAST_DAY").put(LocalDate.now().minusDays(1).toDate().getTime()).apply();
        startMain();
        // getOr(true) makes a missing key fail, so the flag must actually be written false.
        assertFalse(prefs().getBoolean("KEY_CONTROL_PILL").getOr(true));
        assertNull(alarmFor(AppoitmentReceiver.class));
    }
}

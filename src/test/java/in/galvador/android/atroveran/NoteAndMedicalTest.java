/*
 * Exercises the calendar's day menu for notes and medical appointments and checks three stores at
 * once: the fields on screen, the Event rows in the local database, and the rows sent to the
 * system calendar provider. The shadow of the content resolver records each insert and update. The
 * tests count those records to show that a reminder row follows an event only when the alert is
 * on. They also show that editing a saved note updates its calendar event rather than inserting a
 * new one, and that a blank description leaves all three stores untouched.
 */
package in.galvador.android.atroveran;

import android.content.ContentValues;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import in.galvador.android.atroveran.adapters.CalendarAdapter;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.fragments.MainCalendarFragment;
import in.galvador.android.atroveran.fragments.calendario.ConsultaFragment;
import in.galvador.android.atroveran.fragments.calendario.NotaFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A note and a medical appointment through the day menu, with their calendar entries. */
public class NoteAndMedicalTest extends AppTestCase {

    /**
     * Matches the string form the calendar adapter keeps for each day, so today's grid position
     * can be found.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * Shadow of the application's resolver; it records insert and update calls, which the tests
     * read back as lists in call order.
     */
    private final ShadowContentResolver resolver =
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver());

    /**
     * Null at the start of every test, because JUnit builds a new instance for each test method;
     * the first openFromDayMenu call starts the activity and later calls in the same test reuse
     * it.
     */
    private MainCalendarFragment calendar;

    /** Opens the day menu on today and taps one of its items; returns the screen it opened. */
    private Fragment openFromDayMenu(int item, String tag) {
        if (calendar == null) {
            MainActivity main = startMain();
            calendar = (MainCalendarFragment) main.getSupportFragmentManager()
                    .findFragmentByTag(main.getString(R.string.tab_title_calendar));
        }
        GridView grid = (GridView) calendar.getView().findViewById(R.id.grid_calendar);
        // Today's index in the adapter's day list; tapping that cell opens the day menu for it.
        int position = CalendarAdapter.dayString.indexOf(today);
        grid.performItemClick(null, position, position);
        idle(0);
        calendar.getView().findViewById(item).performClick();
        // Each idle lets the click's fragment transaction run, so findFragmentByTag below sees the
        // new screen.
        idle(0);
        return calendar.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void type(Fragment screen, String description) {
        ((EditText) screen.getView().findViewById(R.id.edit_description)).setText(description);
    }

    private static void ok(Fragment screen) {
        screen.getView().findViewById(R.id.btn_ok).performClick();
        idle(0);
    }

    private List<Event> stored(Event.EventType type) throws Exception {
        // Rows are filtered on the TYPE column, so notes and medical entries are counted apart.
        return events().queryBuilder().where().eq("TYPE", type).query();
    }

    private long todayAt(int hour, int minute) {
        // Builds the expected calendar start in epoch milliseconds from today's date and a local
        // time, the value the screen must write to DTSTART; for 14:05 it is today at 14:05 in the
        // default time zone.
        return LocalDate.now().toLocalDateTime(new LocalTime(hour, minute)).toDate().getTime();
    }

    @Test
    public void noteSavedWithPickedTimeAndReminderThenReopenedAndUpdated() throws Exception {
        Fragment nota = openFromDayMenu(R.id.menu_nota, NotaFragment.TAG);
        TextView time = (TextView) nota.getView().findViewById(R.id.edit_time);
        // A new note starts at 09:00 before any time is picked.
        assertEquals("09:00", time.getText().toString());
        pickTime(nota, 14, 5);
        assertEquals("14:05", time.getText().toString());
        type(nota, "Comprar remédio");
        ok(nota);

        List<Event> notes = stored(Event.EventType.NOTE);
        assertEquals(1, notes.size());
        Event note = notes.get(0);
        assertEquals("14:05", note.TIME);
        assertEquals("Comprar remédio", note.DESCRIPTION);
        // The alert is on without the switch being touched, so a saved note gets a reminder by
        // default.
        assertTrue(note.ALERTA);
        // Two inserts: the event first, then its reminder.
        assertEquals(2, resolver.getInsertStatements().size());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        ContentValues values = insert.getContentValues();
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getUri());
        assertEquals(nota.getString(R.string.event_title_notas), values.getAsString(CalendarContract.Events.TITLE));
        assertEquals(todayAt(14, 5), (long) values.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("Comprar remédio", values.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals(1, (int) values.getAsInteger(CalendarContract.Events.HAS_ALARM));
        ShadowContentResolver.InsertStatement reminder = resolver.getInsertStatements().get(1);
        assertEquals(CalendarContract.Reminders.CONTENT_URI, reminder.getUri());
        // The reminder's EVENT_ID must equal the calendar id saved on the Event row, which links
        // the database row to the provider's event.
        assertEquals(note.CALENDAR_ID, (long) reminder.getContentValues().getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertTrue(note.CALENDAR_ID != 0);

        idle(600); // the layer closes and takes the note screen with it
        // Reopening the menu on the same day loads the saved note, so its time and text show
        // again.
        nota = openFromDayMenu(R.id.menu_nota, NotaFragment.TAG);
        assertEquals("14:05", ((TextView) nota.getView().findViewById(R.id.edit_time)).getText().toString());
        assertEquals("Comprar remédio",
                ((EditText) nota.getView().findViewById(R.id.edit_description)).getText().toString());
        pickTime(nota, 16, 30);
        type(nota, "Ligar para a farmácia");
        ok(nota);

        notes = stored(Event.EventType.NOTE);
        // Still one row: saving again edits the existing note instead of adding another.
        assertEquals(1, notes.size());
        assertEquals("16:30", notes.get(0).TIME);
        assertEquals("Ligar para a farmácia", notes.get(0).DESCRIPTION);
        assertEquals(1, resolver.getUpdateStatements().size());
        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        // The update targets the event's own Uri, whose last path segment is the saved calendar
        // id.
        assertEquals(String.valueOf(note.CALENDAR_ID), update.getUri().getLastPathSegment());
        assertEquals(todayAt(16, 30), (long) update.getContentValues().getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(3, resolver.getInsertStatements().size()); // only the renewed reminder
    }

    @Test
    public void blankDescriptionIsRefusedAndNothingStored() throws Exception {
        Fragment nota = openFromDayMenu(R.id.menu_nota, NotaFragment.TAG);
        // A description of only spaces must count as empty.
        type(nota, "   ");
        ok(nota);
        assertEquals(nota.getString(R.string.erro_campos), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(Event.EventType.NOTE).isEmpty());
        // Nothing was inserted either, so the refusal happens before anything reaches the calendar
        // provider.
        assertTrue(resolver.getInsertStatements().isEmpty());
    }

    @Test
    public void medicalAppointmentWithAlertOffHasNoReminder() throws Exception {
        Fragment consulta = openFromDayMenu(R.id.menu_consulta, ConsultaFragment.TAG);
        pickTime(consulta, 8, 45);
        type(consulta, "Ginecologista");
        // One tap turns the alert off, since it starts on.
        consulta.getView().findViewById(R.id.switch_alerta).performClick();
        idle(0);
        ok(consulta);

        List<Event> medical = stored(Event.EventType.MEDICAL);
        assertEquals(1, medical.size());
        assertEquals("08:45", medical.get(0).TIME);
        assertFalse(medical.get(0).ALERTA);
        // Only the event row is inserted: with the alert off no reminder follows, and HAS_ALARM is
        // 0.
        assertEquals(1, resolver.getInsertStatements().size());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(consulta.getString(R.string.event_title_consulta), values.getAsString(CalendarContract.Events.TITLE));
        assertEquals(todayAt(8, 45), (long) values.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(0, (int) values.getAsInteger(CalendarContract.Events.HAS_ALARM));
    }
}

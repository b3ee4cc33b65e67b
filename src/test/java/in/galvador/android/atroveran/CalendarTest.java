/*
 * Drives the calendar tab of a fully launched MainActivity the way a user taps it, then checks
 * both the screen and the rows and preferences left behind. Each test seeds Event rows through the
 * shared DAO before startMain, opens tab 0, and reaches any date with tapDay, which presses the
 * month arrows and clicks the day's cell to open the sliding day menu. Dates are mapped to grid
 * positions through CalendarAdapter's static dayString list. Robolectric shadows expose drawable
 * ids, toasts and dialogs, and the base class resets the app's singletons after each test.
 */
package in.galvador.android.atroveran;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.slidinglayer.SlidingLayer;

import in.galvador.android.atroveran.adapters.CalendarAdapter;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.fragments.MainCalendarFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar tab, its day menu and the actions behind the menu items. */
public class CalendarTest extends AppTestCase {

    /**
     * Taken once when the class loads, so every test in the run measures from the same date.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private MainActivity main;
    private MainCalendarFragment calendar;

    /**
     * Tab 0 must hold a MainCalendarFragment, or openTab's unchecked cast fails when it is
     * assigned.
     */
    private void openCalendar(MainActivity activity) {
        main = activity;
        calendar = openTab(main, 0);
    }

    /**
     * performClick returns false when the view has no click listener, so assertTrue fails on a
     * dead button; idle(0) then runs the work the click posted.
     */
    private void click(int id) {
        assertTrue(main.findViewById(id).performClick());
        idle(0);
    }

    /** Closes the layer, moves the grid to the day's month with the arrows, then taps the day. */
    private void tapDay(LocalDate day) {
        // The layer is closed first so that the arrows and the grid can be reached; the
        // assertFalse catches a back button that did not close it.
        if (layerOpen()) click(R.id.menu_back_btn);
        assertFalse(layerOpen());
        LocalDate shown = LocalDate.fromCalendarFields(calendar.month);
        // This is the signed distance in months. For example, with November shown and a target in
        // February of the next year, it is 1*12 + 2 - 11 = 3 presses of next; a negative value
        // presses previous instead.
        int months = (day.getYear() - shown.getYear()) * 12 + day.getMonthOfYear() - shown.getMonthOfYear();
        for (; months > 0; months--) click(R.id.action_next);
        for (; months < 0; months++) click(R.id.action_before);
        GridView grid = (GridView) main.findViewById(R.id.grid_calendar);
        // The position is found by the day's LocalDate.toString form in dayString; -1 means the
        // day is not on the displayed page.
        int position = CalendarAdapter.dayString.indexOf(day.toString());
        // Only cells of the shown month are enabled, so this catches a target that landed on
        // padding from a neighbouring month.
        assertTrue(grid.getAdapter().isEnabled(position));
        // This fires the grid's item-click listener directly for the position, with a null view
        // argument.
        grid.performItemClick(null, position, 0);
        idle(0);
    }

    private View cell(LocalDate day) {
        GridView grid = (GridView) main.findViewById(R.id.grid_calendar);
        int position = CalendarAdapter.dayString.indexOf(day.toString());
        // A fresh cell is built from the adapter instead of reading the on-screen child, so it
        // reflects the adapter's current data even for rows that have not been laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private int background(LocalDate day) {
        // Backgrounds are compared by the resource id that Robolectric records when a drawable is
        // loaded from a resource.
        return shadowOf(cell(day).getBackground()).getCreatedFromResId();
    }

    private int pillIcon(LocalDate day) {
        ImageView icon = (ImageView) cell(day).findViewById(R.id.date_pill);
        // The icon must be visible before its drawable id counts.
        assertEquals(View.VISIBLE, icon.getVisibility());
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Writes the row before the app reads it. A null end leaves DATE_END null, as the note and
     * relationship rows are seeded here; otherwise the end is that day at 23:59:59 plus the given
     * milliseconds.
     */
    private static Event event(Event.EventType type, LocalDate start, LocalDate end) throws Exception {
        Event event = new Event();
        event.TYPE = type;
        event.DATE_START = start.toDate();
        event.DATE_END = end == null ? null : endOf(end, 99);
        events().create(event);
        return event;
    }

    /**
     * millis is the fraction of the last second. The tests expect 99 for ends the app computes and
     * 999 for a period end the user records.
     */
    private static Date endOf(LocalDate day, int millis) {
        return day.toLocalDateTime(new LocalTime(23, 59, 59, millis)).toDate();
    }

    private List<Event> rows(Event.EventType type) throws Exception {
        // The query goes by the column name "TYPE", so it depends on Event storing that field
        // under that name.
        return events().queryForEq("TYPE", type);
    }

    private boolean layerOpen() {
        SlidingLayer layer = (SlidingLayer) main.findViewById(R.id.sliding_layer);
        // The layer counts as open only when it both reports opened and is visible.
        return layer.isOpened() && layer.getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private static String toast() {
        // Only the latest toast can be read, so each check must follow the action that shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    // Month grid

    /** "MMMM yyyy" with a capital first letter. */
    private static String title(LocalDate month) {
        // Formats with the JVM default locale, so this matches the screen only when the app
        // formats the month under the same locale.
        String title = new SimpleDateFormat("MMMM yyyy").format(month.toDate());
        return Character.toUpperCase(title.charAt(0)) + title.substring(1);
    }

    @Test
    public void gridShowsWholeWeeksTitlesIconsAndPeriodColours() throws Exception {
        LocalDate previous = TODAY.minusMonths(1).withDayOfMonth(10);
        event(Event.EventType.PERIOD, previous, previous.plusDays(4));
        event(Event.EventType.FERTIL, previous.plusDays(11), previous.plusDays(15));
        event(Event.EventType.RELATIONSHIP, previous.plusDays(2), null);
        openCalendar(startMain());

        // The grid opens on the current month, so one press back shows the seeded month.
        click(R.id.action_before);
        assertEquals(title(previous), text(R.id.text_month));

        List<String> days = CalendarAdapter.dayString;
        GridView grid = (GridView) main.findViewById(R.id.grid_calendar);
        // The page is padded with neighbouring days to whole weeks of seven cells.
        assertEquals(0, days.size() % 7);
        // Joda numbers days from Monday = 1 to Sunday = 7, so % 7 turns Sunday into 0. In a
        // Sunday-first grid the first of the month therefore follows that many leading cells; a
        // Wednesday first sits at index 3.
        assertEquals(previous.withDayOfMonth(1).getDayOfWeek() % 7, days.indexOf(previous.withDayOfMonth(1).toString()));
        assertTrue(days.contains(previous.dayOfMonth().withMaximumValue().toString()));
        for (int i = 0; i < days.size(); i++) {
            LocalDate day = LocalDate.parse(days.get(i));
            // Cells must be consecutive days, and exactly the shown month's cells are enabled; the
            // day string serves as the failure message.
            assertEquals(days.get(i), day.getMonthOfYear() == previous.getMonthOfYear(), grid.getAdapter().isEnabled(i));
            if (i > 0) assertEquals(LocalDate.parse(days.get(i - 1)).plusDays(1), day);
        }

        // The relationship was seeded on day 12, so its marker shows there and not on day 13.
        assertEquals(View.VISIBLE, cell(previous.plusDays(2)).findViewById(R.id.date_relacoes).getVisibility());
        assertEquals(View.GONE, cell(previous.plusDays(3)).findViewById(R.id.date_relacoes).getVisibility());
        // Day 13 falls in the period on days 10–14, day 22 in the fertile window on days 21–25,
        // and day 16 in neither.
        assertEquals(R.drawable.calendar_item_periodo_background, background(previous.plusDays(3)));
        assertEquals(R.drawable.calendar_item_fertil_background, background(previous.plusDays(12)));
        assertEquals(R.drawable.calendar_item_background, background(previous.plusDays(6)));
        // Seen in the last second of a day, the period's last day is still coloured.
        DateTimeUtils.setCurrentMillisFixed(endOf(TODAY, 500).getTime());
        try {
            assertEquals(R.drawable.calendar_item_periodo_background, background(previous.plusDays(4)));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }

        // With pill control on, period and fertile days are not coloured.
        prefs().getBoolean("KEY_CONTROL_PILL").put(true)
                .getLong("KEY_CONTROL_PILL_LAST_DAY").put(TODAY.plusDays(5).toDate().getTime()).apply();
        // Leaving and coming back rebuilds the page before the cells are read under the new
        // preferences.
        click(R.id.action_next);
        click(R.id.action_before);
        assertEquals(R.drawable.calendar_item_background, background(previous.plusDays(3)));
        assertEquals(R.drawable.calendar_item_background, background(previous.plusDays(12)));

        // Two presses forward from the previous month land on the month after today.
        click(R.id.action_next);
        click(R.id.action_next);
        assertEquals(title(TODAY.plusMonths(1)), text(R.id.text_month));
    }

    @Test
    public void firstRunTutorialStepsThroughFourClicksAndHides() {
        // Unlike startMain, this leaves KEY_SHOW_TUTORIAL unset so the first-run tutorial appears;
        // the app is expected to store false once it has shown.
        prefs().getBoolean("KEY_CONDITIONS").put(true).apply();
        SplashActivity splash = start(SplashActivity.class, null);
        idle(4000);
        openCalendar(start(MainActivity.class, shadowOf(splash).getNextStartedActivity()));
        assertFalse(prefs().getBoolean("KEY_SHOW_TUTORIAL").getOr(true));

        ShowcaseView showcase = findShowcase(main.getWindow().getDecorView());
        assertNotNull(showcase);
        assertTrue(showcase.isShowing());
        Button button = (Button) showcase.findViewById(R.id.showcase_button);
        assertEquals(main.getString(R.string.tutorial_proximo), button.getText().toString());
        // Three presses of Next walk the showcase to its last step, where the button reads the
        // final label. Only the fourth press hides the showcase, given one second of looper time.
        for (int step = 1; step <= 3; step++) {
            button.performClick();
            idle(0);
        }
        assertEquals(main.getString(R.string.tutorial_entendi), button.getText().toString());
        assertTrue(showcase.isShowing());
        button.performClick();
        idle(1000);
        assertFalse(showcase.isShowing());
    }

    /**
     * Searches depth-first from the given view and returns the first ShowcaseView found, or null.
     */
    private static ShowcaseView findShowcase(View view) {
        if (view instanceof ShowcaseView) return (ShowcaseView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ShowcaseView found = findShowcase(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // Day menu

    @Test
    public void tappingADayOpensTheLayerWithTheDateAndAMenuFollowingItsEvents() throws Exception {
        event(Event.EventType.PILL, TODAY, TODAY);
        event(Event.EventType.NOTE, TODAY, null);
        openCalendar(startMain());
        assertFalse(layerOpen());

        // Yesterday has no rows and no period is open, so the menu offers start but not end,
        // took-pill or clear, and the note item reads as add.
        tapDay(TODAY.minusDays(1));
        assertTrue(layerOpen());
        assertEquals(TODAY.minusDays(1).toString("dd/MM/yyyy"), text(R.id.menu_date_text_view));
        assertEquals(View.VISIBLE, visibility(R.id.menu_inicio));
        assertEquals(View.GONE, visibility(R.id.menu_fim));
        assertEquals(View.GONE, visibility(R.id.menu_tomei_pilula));
        assertEquals(View.GONE, visibility(R.id.menu_limpar));
        assertEquals(main.getString(R.string.mi_add_nota), text(R.id.menu_nota));

        click(R.id.menu_back_btn);
        assertFalse(layerOpen());
        // With a period marked open, today offers end instead of start, and today's pill and note
        // rows bring in took-pill, clear and the edit label.
        prefs().getBoolean("KEY_OPEN_EVENT").put(true).apply();
        tapDay(TODAY);
        assertEquals(TODAY.toString("dd/MM/yyyy"), text(R.id.menu_date_text_view));
        assertEquals(View.GONE, visibility(R.id.menu_inicio));
        assertEquals(View.VISIBLE, visibility(R.id.menu_fim));
        assertEquals(View.VISIBLE, visibility(R.id.menu_tomei_pilula));
        assertEquals(View.VISIBLE, visibility(R.id.menu_limpar));
        assertEquals(main.getString(R.string.mi_edit_nota), text(R.id.menu_nota));

        // With pill control on, the start, end and pill items are all hidden even though a period
        // is open; turning it off brings the pill item back.
        prefs().getBoolean("KEY_CONTROL_PILL").put(true).apply();
        tapDay(TODAY.minusDays(1));
        assertEquals(View.GONE, visibility(R.id.menu_inicio));
        assertEquals(View.GONE, visibility(R.id.menu_fim));
        assertEquals(View.GONE, visibility(R.id.menu_pilula));
        prefs().getBoolean("KEY_CONTROL_PILL").put(false).apply();
        tapDay(TODAY.minusDays(1));
        assertEquals(View.VISIBLE, visibility(R.id.menu_pilula));

        // The temperature item swaps the menu for an editor inside the layer. The first back
        // returns to the menu, and only the second one closes the layer.
        click(R.id.menu_tbg);
        assertNotNull(main.findViewById(R.id.temp_bar));
        click(R.id.menu_back_btn);
        assertTrue(layerOpen());
        assertNotNull(main.findViewById(R.id.menu_inicio));
        click(R.id.menu_back_btn);
        assertFalse(layerOpen());
    }

    // Period start

    @Test
    public void periodStartWritesPeriodAndFertileWindowAndOpensThePeriod() throws Exception {
        openCalendar(startMain());
        tapDay(TODAY);
        click(R.id.menu_inicio);
        assertEquals("Início do período menstrual registrado!", toast());
        // The layer is expected to be closed only after 300 ms of looper time.
        idle(300);
        assertFalse(layerOpen());

        // Starting today writes a period from today to day 4, ending at .099, and a fertile window
        // on days 11 to 15 that points back to the period through EVENTO_REF. The period is also
        // recorded as the open one in preferences.
        Event period = rows(Event.EventType.PERIOD).get(0);
        assertEquals(TODAY.toDate(), period.DATE_START);
        assertEquals(endOf(TODAY.plusDays(4), 99), period.DATE_END);
        Event fertil = rows(Event.EventType.FERTIL).get(0);
        assertEquals(TODAY.plusDays(11).toDate(), fertil.DATE_START);
        assertEquals(endOf(TODAY.plusDays(15), 99), fertil.DATE_END);
        assertEquals(period.ID, fertil.EVENTO_REF);
        assertTrue(prefs().getBoolean("KEY_OPEN_EVENT").getOr(false));
        assertEquals(period.ID, (long) prefs().getLong("KEY_ID_OPEN_EVENT").getOr(0L));
        // Today is the selected cell, so it gets the selected-period background rather than the
        // plain period background.
        assertEquals(R.drawable.calendar_item_selected_periodo_background, background(TODAY));
    }

    @Test
    public void periodStartIsRefusedForAFutureDayAndWhileAPeriodIsOpen() throws Exception {
        openCalendar(startMain());
        tapDay(TODAY.plusDays(1));
        click(R.id.menu_inicio);
        assertEquals("Não é possível registrar este evento para datas futuras!", toast());
        // A future day is refused and no row is written.
        assertEquals(0, events().countOf());

        // The menu hides the item while a period is open; the action refuses as well.
        prefs().getBoolean("KEY_OPEN_EVENT").put(true).apply();
        tapDay(TODAY);
        assertEquals(View.GONE, visibility(R.id.menu_inicio));
        // performClick ignores visibility, so the hidden item can still be clicked, and this
        // reaches the action's own check.
        click(R.id.menu_inicio);
        assertEquals("Existe um período em aberto! Registre um fim para este período!", toast());
        assertEquals(0, events().countOf());
    }

    // Period end

    @Test
    public void periodEndUpdatesTheOpenPeriodAndClosesIt() throws Exception {
        openCalendar(startMain());
        // The period starts three days ago and ends yesterday. The stored end becomes yesterday at
        // 23:59:59.999, replacing the computed end, and the open-period keys are reset to false
        // and 0.
        tapDay(TODAY.minusDays(3));
        click(R.id.menu_inicio);
        idle(300);
        tapDay(TODAY.minusDays(1));
        click(R.id.menu_fim);
        assertEquals("Fim do período menstrual registrado", toast());
        idle(300);
        assertFalse(layerOpen());

        Event period = rows(Event.EventType.PERIOD).get(0);
        assertEquals(endOf(TODAY.minusDays(1), 999), period.DATE_END);
        assertFalse(prefs().getBoolean("KEY_OPEN_EVENT").getOr(true));
        assertEquals(0L, (long) prefs().getLong("KEY_ID_OPEN_EVENT").getOr(-1L));
    }

    @Test
    public void periodEndIsRefusedBeforeTheStartAndWhenNoPeriodIsOpen() throws Exception {
        openCalendar(startMain());
        tapDay(TODAY.minusDays(1));
        click(R.id.menu_inicio);
        idle(300);
        // An end two days ago precedes yesterday's start, so it is refused and the period stays
        // open.
        tapDay(TODAY.minusDays(2));
        click(R.id.menu_fim);
        assertEquals("Fim do período menstrual não pode ser anterior ao seu início!", toast());
        assertTrue(prefs().getBoolean("KEY_OPEN_EVENT").getOr(false));

        prefs().getBoolean("KEY_OPEN_EVENT").put(false).apply();
        tapDay(TODAY);
        assertEquals(View.GONE, visibility(R.id.menu_fim));
        click(R.id.menu_fim);
        assertEquals("Não existe um período em aberto para ser encerrado!", toast());
        // The computed end is the start plus four days, which is today + 3, and neither refusal
        // changes it.
        assertEquals(endOf(TODAY.plusDays(3), 99), rows(Event.EventType.PERIOD).get(0).DATE_END);
    }

    // Relationship

    @Test
    public void relationshipIsRecordedOnTheDayButNotOnAFutureDay() throws Exception {
        openCalendar(startMain());
        tapDay(TODAY);
        click(R.id.menu_relacoes);
        assertEquals("Relação registrada!", toast());
        idle(300);
        assertFalse(layerOpen());
        assertEquals(TODAY.toDate(), rows(Event.EventType.RELATIONSHIP).get(0).DATE_START);
        assertEquals(View.VISIBLE, cell(TODAY).findViewById(R.id.date_relacoes).getVisibility());

        // Relationships on a future day are refused, so the count stays at one.
        tapDay(TODAY.plusDays(1));
        click(R.id.menu_relacoes);
        assertEquals("Não é possível registrar este evento para datas futuras!", toast());
        assertEquals(1, rows(Event.EventType.RELATIONSHIP).size());
    }

    // Took pill

    @Test
    public void tookPillMarksTheDayDoneAndASecondTimeSaysSo() throws Exception {
        Event pill = event(Event.EventType.PILL, TODAY, TODAY);
        openCalendar(startMain());
        // The seeded PILL row is not done, which shows ic_lens_n_pilula; once it is marked done
        // the cell shows ic_lens_t_pilula.
        assertEquals(R.drawable.ic_lens_n_pilula, pillIcon(TODAY));
        tapDay(TODAY);
        click(R.id.menu_tomei_pilula);
        assertEquals("Ação registrada com sucesso!!", toast());
        assertTrue(events().queryForId(pill.ID).DONE);
        idle(300);
        assertFalse(layerOpen());
        assertEquals(R.drawable.ic_lens_t_pilula, pillIcon(TODAY));

        // A second took-pill on the same day is refused and leaves the layer open.
        tapDay(TODAY);
        click(R.id.menu_tomei_pilula);
        assertEquals("Ação já registrada para esta data!", toast());
        assertTrue(layerOpen());
    }

    // Clear day

    @Test
    public void clearDayDeletesItsRowsTheLinkedFertileWindowAndTheOpenPeriod() throws Exception {
        Event pill = event(Event.EventType.PILL, TODAY, TODAY);
        Event note = event(Event.EventType.NOTE, TODAY, null);
        // The note gets a calendar id so that clearing the day must also delete the matching
        // CalendarContract event.
        note.CALENDAR_ID = 42L;
        events().update(note);
        openCalendar(startMain());
        tapDay(TODAY);
        click(R.id.menu_inicio);
        idle(300);
        tapDay(TODAY);
        click(R.id.menu_relacoes);
        idle(300);

        // Clearing today removes the note, the new period, its linked fertile window (which starts
        // on day 11, not today) and the relationship, keeps the pill row, and resets the
        // open-period keys.
        tapDay(TODAY);
        click(R.id.menu_limpar);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("Data limpa!", toast());
        idle(300);
        assertFalse(layerOpen());

        assertEquals(1, events().countOf());
        assertEquals(pill.ID, events().queryForAll().get(0).ID);
        assertFalse(prefs().getBoolean("KEY_OPEN_EVENT").getOr(true));
        assertEquals(0L, (long) prefs().getLong("KEY_ID_OPEN_EVENT").getOr(-1L));
        // The content resolver shadow must have recorded a delete of the events URI with the id 42
        // set above.
        assertTrue(shadowOf(main.getContentResolver()).getDeletedUris()
                .contains(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 42L)));
    }

    @Test
    public void clearDaySaysWhenThereIsNothingToClear() throws Exception {
        // A pill row alone is not something to clear, so the item is hidden and the action is
        // refused.
        event(Event.EventType.PILL, TODAY, TODAY);
        openCalendar(startMain());
        tapDay(TODAY);
        assertEquals(View.GONE, visibility(R.id.menu_limpar));
        click(R.id.menu_limpar);
        assertEquals("Não há registro de eventos para esta data!", toast());
        assertEquals(1, events().countOf());
    }

    // Temperature

    @Test
    public void temperatureIsSavedReadBackAndUpdated() throws Exception {
        openCalendar(startMain());
        tapDay(TODAY);
        click(R.id.menu_tbg);
        assertEquals("37.0", text(R.id.temp_view));
        ((SeekBar) main.findViewById(R.id.temp_bar)).setProgress(15);
        click(R.id.btn_ok);
        assertEquals(main.getString(R.string.msg_evento_criado), toast());
        // 600 ms of looper time pass before the layer is expected closed, longer than the 300 ms
        // of the menu actions.
        idle(600);
        assertFalse(layerOpen());
        assertEquals(36.5f, rows(Event.EventType.TBG).get(0).TEMPERATURE, 0f);

        // Reopening reads the stored value back, and OK then updates the same row instead of
        // adding one.
        tapDay(TODAY);
        click(R.id.menu_tbg);
        assertEquals("36.5", text(R.id.temp_view));
        ((SeekBar) main.findViewById(R.id.temp_bar)).setProgress(0);
        click(R.id.btn_ok);
        assertEquals(main.getString(R.string.msg_evento_atualizado), toast());
        assertEquals(1, rows(Event.EventType.TBG).size());
        assertEquals(35.0f, rows(Event.EventType.TBG).get(0).TEMPERATURE, 0f);

        // Lets the earlier close finish before the next tap.
        idle(600);
        tapDay(TODAY);
        click(R.id.menu_tbg);
        assertEquals("35.0", text(R.id.temp_view));
        click(R.id.menu_back_btn);

        // On a future day the editor itself is refused.
        tapDay(TODAY.plusDays(1));
        click(R.id.menu_tbg);
        assertEquals("Não é possível registrar este evento para datas futuras!", toast());
    }
}

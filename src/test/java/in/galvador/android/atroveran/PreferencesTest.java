/*
 * Drives the preferences tab, a menu fragment whose items swap in child screens for the pill pack,
 * the TBG table and the alerts, each under its own tag in the tab's child fragment manager. The
 * tab's title and home button follow whichever child is showing, and home, a save or a cancel
 * returns to the menu. Tests check that OK writes the picked values to shared preferences while
 * cancel writes nothing. They also check that switches depend on one another as the screens
 * define, and that the number picker dialog and the about screen open as expected. Values are read
 * both through the typed prefs() helper and straight from the preferences file.
 */
package in.galvador.android.atroveran;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import in.galvador.android.atroveran.fragments.preferences.AlertPreferenceFragment;
import in.galvador.android.atroveran.fragments.preferences.MenuPreferenceFragment;
import in.galvador.android.atroveran.fragments.preferences.PilulaPreferenceFragment;
import in.galvador.android.atroveran.fragments.preferences.TabelinhaPreferenceFragment;
import in.galvador.android.atroveran.widgets.NumberPickerDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The preferences tab, its menu, the TBG table, the alerts and the about screen. */
public class PreferencesTest extends AppTestCase {

    /**
     * Set by openPreferencesTab, which the tab-reading helpers below need; only the number picker
     * test skips it, and it calls none of them.
     */
    private MainActivity main;
    private Fragment tab;

    private void openPreferencesTab() {
        main = startMain();
        tab = openTab(main, 2);
    }

    private Fragment screen(String tag) {
        // Returns null once a screen has been popped, which the tests use to check that home or a
        // save closed it.
        return tab.getChildFragmentManager().findFragmentByTag(tag);
    }

    private void click(int id) {
        click(tab.getView().findViewById(id));
    }

    private String title() {
        return ((TextView) tab.getView().findViewById(R.id.title)).getText().toString();
    }

    private int homeVisibility() {
        return tab.getView().findViewById(R.id.home).getVisibility();
    }

    /** The stored switch value, failing when nothing is stored under the key. */
    private static boolean stored(String key) {
        // Reading the raw map gives no default, unlike prefs().getBoolean(key).getOr(...), so a
        // check cannot pass on a key that was never written: a missing key unboxes null and
        // throws.
        return (Boolean) RuntimeEnvironment.getApplication()
                .getSharedPreferences("atroveran_preferences", Context.MODE_PRIVATE).getAll().get(key);
    }

    @Test
    public void menuItemsOpenTheirScreenWithTitleAndHomeReturnsToMenu() {
        openPreferencesTab();
        String menuTitle = main.getString(R.string.tab_title_preferences);
        assertEquals(menuTitle, title());
        assertEquals(View.GONE, homeVisibility());
        // The three arrays are parallel: entry i of items, tags and titles belongs to the same
        // screen, so they must stay in step.
        int[] items = {R.id.preference_pilulas, R.id.preference_tabelinha, R.id.preference_alertas};
        String[] tags = {PilulaPreferenceFragment.TAG, TabelinhaPreferenceFragment.TAG, AlertPreferenceFragment.TAG};
        int[] titles = {R.string.pref_pilulas, R.string.pref_tabelinha, R.string.pref_alertas};
        for (int i = 0; i < items.length; i++) {
            click(items[i]);
            assertTrue(tags[i], screen(tags[i]).isVisible());
            // The menu stays in the manager but is hidden while a child screen shows.
            assertFalse(screen(MenuPreferenceFragment.TAG).isVisible());
            assertEquals(main.getString(titles[i]), title());
            assertEquals(View.VISIBLE, homeVisibility());

            click(R.id.home);
            // Home pops the child screen, so its tag no longer resolves, and the menu's title and
            // hidden home button return.
            assertNull(screen(tags[i]));
            assertTrue(screen(MenuPreferenceFragment.TAG).isVisible());
            assertEquals(menuTitle, title());
            assertEquals(View.GONE, homeVisibility());
        }
    }

    @Test
    public void pillScreenIsRefusedWhileAPeriodIsOpen() {
        // Marks a period as open before the tab starts, so the pill item is refused.
        prefs().getBoolean("KEY_OPEN_EVENT").put(true).apply();
        openPreferencesTab();
        click(R.id.preference_pilulas);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Existe um per\u00edodo menstrual em aberto!"));
        assertNull(screen(PilulaPreferenceFragment.TAG));
        // Nothing was pushed, so the back stack stays empty and the title stays the menu's.
        assertEquals(0, tab.getChildFragmentManager().getBackStackEntryCount());
        assertEquals(main.getString(R.string.tab_title_preferences), title());
    }

    @Test
    public void tbgTableOkStoresPickedDaysAndSwitchThenShowsThemAgain() {
        openPreferencesTab();
        click(R.id.preference_tabelinha);
        Fragment tbg = screen(TabelinhaPreferenceFragment.TAG);
        pickNumber(tbg, R.id.edit_first_day, 5);
        pickNumber(tbg, R.id.edit_last_day, 20);
        // Picked values show in the fields as plain numbers.
        assertEquals("5", ((TextView) tbg.getView().findViewById(R.id.edit_first_day)).getText().toString());
        assertEquals("20", ((TextView) tbg.getView().findViewById(R.id.edit_last_day)).getText().toString());
        // One tap flips the control switch from on to off.
        click(tbg.getView().findViewById(R.id.switch_controle));
        click(tbg.getView().findViewById(R.id.btn_ok));

        assertEquals(5, (int) prefs().getInt("KEY_TBG_FIRST_DAY").getOr(0));
        assertEquals(20, (int) prefs().getInt("KEY_TBG_LAST_DAY").getOr(0));
        // Uses stored, not the prefs helper, so the test fails if the key is absent instead of
        // reading a default.
        assertFalse(stored("KEY_CONTROL_TBG"));
        // Saving shows a confirmation toast and returns to the menu.
        assertEquals(main.getString(R.string.preference_save), ShadowToast.getTextOfLatestToast());
        assertNull(screen(TabelinhaPreferenceFragment.TAG));
        assertEquals(main.getString(R.string.tab_title_preferences), title());

        click(R.id.preference_tabelinha);
        tbg = screen(TabelinhaPreferenceFragment.TAG);
        assertEquals("5", ((TextView) tbg.getView().findViewById(R.id.edit_first_day)).getText().toString());
        assertEquals("20", ((TextView) tbg.getView().findViewById(R.id.edit_last_day)).getText().toString());
        // Reopening reads back all three saved values.
        assertFalse(((SwitchCompat) tbg.getView().findViewById(R.id.switch_controle)).isChecked());
    }

    @Test
    public void tbgTableCancelStoresNothing() {
        openPreferencesTab();
        click(R.id.preference_tabelinha);
        Fragment tbg = screen(TabelinhaPreferenceFragment.TAG);
        pickNumber(tbg, R.id.edit_first_day, 7);
        click(tbg.getView().findViewById(R.id.switch_controle));
        click(tbg.getView().findViewById(R.id.btn_cancelar));

        // The picked 7 is dropped: the first day stays 1, and the switch flipped before cancel is
        // still stored as true.
        assertEquals(1, (int) prefs().getInt("KEY_TBG_FIRST_DAY").getOr(0));
        assertTrue(stored("KEY_CONTROL_TBG"));
        assertNull(screen(TabelinhaPreferenceFragment.TAG));
        // Cancel also returns to the menu, which hides home.
        assertEquals(View.GONE, homeVisibility());
    }

    @Test
    public void tbgSwitchedOnWhileAlertsAreOffTurnsAlertsBackOn() {
        // Both puts are chained into one apply, so both flags start false.
        prefs().getBoolean("KEY_CONTROL_ALERTAS").put(false).getBoolean("KEY_CONTROL_TBG").put(false).apply();
        openPreferencesTab();
        click(R.id.preference_tabelinha);
        Fragment tbg = screen(TabelinhaPreferenceFragment.TAG);
        click(tbg.getView().findViewById(R.id.switch_controle));
        click(tbg.getView().findViewById(R.id.btn_ok));
        // Turning TBG on while alerts are off also stores alerts as on.
        assertTrue(stored("KEY_CONTROL_TBG"));
        assertTrue(stored("KEY_CONTROL_ALERTAS"));
    }

    @Test
    public void alertsSnoozeOnShowsMinutesAndPickedMinutesAreStored() {
        openPreferencesTab();
        click(R.id.preference_alertas);
        Fragment alerts = screen(AlertPreferenceFragment.TAG);
        TextView minutes = (TextView) alerts.getView().findViewById(R.id.edit_soneca);
        // With snooze off the minutes field is empty.
        assertEquals("", minutes.getText().toString());

        click(alerts.getView().findViewById(R.id.switch_soneca));
        // Switching snooze on fills in 5 minutes before anything is picked.
        assertEquals(String.format(main.getString(R.string.format_snooze), 5), minutes.getText().toString());
        pickNumber(alerts, R.id.edit_soneca, 10);
        assertEquals(String.format(main.getString(R.string.format_snooze), 10), minutes.getText().toString());
        click(alerts.getView().findViewById(R.id.btn_ok));

        assertTrue(stored("KEY_CONTROL_SNOOZE"));
        assertEquals(10, (int) prefs().getInt("KEY_CONTROL_SNOOZE_TIME").getOr(0));
        // The other alert switches were left alone and are stored as on after OK.
        for (String key : new String[]{"KEY_CONTROL_ALERTAS", "KEY_CONTROL_NOTAS", "KEY_CONTROL_MEDICOS",
                "KEY_CONTROL_TBG", "KEY_ALERT_PILL"}) {
            assertTrue(key, stored(key));
        }
        assertNull(screen(AlertPreferenceFragment.TAG));
    }

    @Test
    public void alertsMasterOffClearsAndLocksTheOthersAndStaysSoWhenReopened() {
        // Snooze is turned on beforehand so all five dependent switches start checked.
        prefs().getBoolean("KEY_CONTROL_SNOOZE").put(true).apply();
        openPreferencesTab();
        click(R.id.preference_alertas);
        Fragment alerts = screen(AlertPreferenceFragment.TAG);
        int[] others = {R.id.switch_notas, R.id.switch_medicos, R.id.switch_tbg, R.id.switch_pilula, R.id.switch_soneca};
        for (int id : others) {
            assertTrue(((SwitchCompat) alerts.getView().findViewById(id)).isChecked());
        }
        // Turning the master off unchecks and disables every dependent switch and clears the
        // minutes.
        click(alerts.getView().findViewById(R.id.switch_alerta));
        assertOthersOffAndLocked(alerts, others);
        click(alerts.getView().findViewById(R.id.btn_ok));
        // All six keys, snooze included, are written false.
        for (String key : new String[]{"KEY_CONTROL_ALERTAS", "KEY_CONTROL_NOTAS", "KEY_CONTROL_MEDICOS",
                "KEY_CONTROL_TBG", "KEY_ALERT_PILL", "KEY_CONTROL_SNOOZE"}) {
            assertFalse(key, stored(key));
        }

        click(R.id.preference_alertas);
        alerts = screen(AlertPreferenceFragment.TAG);
        assertFalse(((SwitchCompat) alerts.getView().findViewById(R.id.switch_alerta)).isChecked());
        assertOthersOffAndLocked(alerts, others);
        // Master on again: the others can be used, but stay off.
        click(alerts.getView().findViewById(R.id.switch_alerta));
        for (int id : others) {
            SwitchCompat other = (SwitchCompat) alerts.getView().findViewById(id);
            assertTrue(other.isEnabled());
            assertFalse(other.isChecked());
        }
    }

    /**
     * Checks the state that the master switch forces when off: every dependent switch unchecked
     * and disabled, and the minutes field disabled and empty.
     */
    private static void assertOthersOffAndLocked(Fragment alerts, int[] others) {
        for (int id : others) {
            SwitchCompat other = (SwitchCompat) alerts.getView().findViewById(id);
            assertFalse(other.isChecked());
            assertFalse(other.isEnabled());
        }
        TextView minutes = (TextView) alerts.getView().findViewById(R.id.edit_soneca);
        assertFalse(minutes.isEnabled());
        assertEquals("", minutes.getText().toString());
    }

    @Test
    public void numberPickerMadeWithoutTitleOpensAtItsValue() {
        main = startMain();
        // Built through getInstance without a title; the picker must open on 5, the first
        // argument.
        NumberPickerDialogFragment picker = NumberPickerDialogFragment.getInstance(5, 30, 1);
        picker.show(main.getSupportFragmentManager(), "numberPicker");
        // show commits asynchronously; running pending transactions creates the dialog, so
        // getDialog returns it below.
        main.getSupportFragmentManager().executePendingTransactions();
        // find searches the dialog window's view tree for the NumberPicker widget.
        assertEquals(5, find(picker.getDialog().getWindow().getDecorView(), NumberPicker.class).getValue());
    }

    @Test
    public void aboutItemOpensAboutScreen() {
        openPreferencesTab();
        click(R.id.btn_about);
        // The about item starts a separate activity, not a child screen, so the tab's back stack
        // and title stay unchanged.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, tab.getChildFragmentManager().getBackStackEntryCount());
        assertEquals(main.getString(R.string.tab_title_preferences), title());

        // Starts the recorded intent as its own activity to check its content.
        AboutActivity about = start(AboutActivity.class, intent);
        assertFalse(about.isFinishing());
        // The content view is a single TextView holding about_text.
        TextView text = (TextView) shadowOf(about).getContentView();
        assertEquals(main.getString(R.string.about_text), text.getText().toString());
    }
}

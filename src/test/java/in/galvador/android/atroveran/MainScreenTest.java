/*
 * Drives the main activity through Robolectric to check its tab host and its Back handling. Each
 * test starts the activity, acts on real views, and flushes pending fragment transactions or the
 * main looper before asserting, because tab switches, clicks and key events take effect
 * asynchronously. Back is checked as a chain: a child fragment is popped first, then the sliding
 * layer closes, then the activity finishes. On the social tab the web view's history is walked
 * before the activity leaves.
 */
package in.galvador.android.atroveran;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TabHost;

import com.slidinglayer.SlidingLayer;

import in.galvador.android.atroveran.adapters.CalendarAdapter;
import in.galvador.android.atroveran.fragments.MainCalendarFragment;
import in.galvador.android.atroveran.fragments.MainSocialFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four tabs, the kept tab, and Back through nested screens and the social page's history. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void fourTabsEachOpenTheirScreen() {
        MainActivity main = startMain();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // The array order must match the tab order, because index i goes to setCurrentTab and each
        // tab's tag is its title string.
        int[] titles = {R.string.tab_title_calendar, R.string.tab_title_memes, R.string.tab_title_preferences,
                R.string.tab_title_social};
        for (int i = 0; i < titles.length; i++) {
            tabHost.setCurrentTab(i);
            // Without this the fragment for the newly selected tab may not be attached yet, and
            // findFragmentByTag could return null.
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(main.getString(titles[i]), tabHost.getCurrentTabTag());
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(main.getString(titles[i]));
            assertTrue(fragment.isVisible());
        }
    }

    @Test
    public void selectedTabSurvivesRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        ((TabHost) controller.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);

        // recreate runs the save-and-restore cycle, so the lines below read a new activity
        // instance whose tab host must come back on index 2, the preferences tab.
        controller.recreate();

        TabHost tabHost = (TabHost) controller.get().findViewById(android.R.id.tabhost);
        assertEquals(2, tabHost.getCurrentTab());
        assertEquals(controller.get().getString(R.string.tab_title_preferences), tabHost.getCurrentTabTag());
    }

    @Test
    public void backClosesTheCalendarsNestedScreenThenItsLayerThenLeaves() {
        MainActivity main = startMain();
        MainCalendarFragment calendar = (MainCalendarFragment) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(R.string.tab_title_calendar));
        GridView grid = (GridView) main.findViewById(R.id.grid_calendar);
        // Formats today with the calendar's own grid format so indexOf finds today's cell in the
        // adapter's day list.
        String today = new SimpleDateFormat(MainCalendarFragment.DATE_GRID_FORMAT).format(new Date());
        grid.performItemClick(null, CalendarAdapter.dayString.indexOf(today), 0);
        main.findViewById(R.id.menu_tbg).performClick();
        idle(0);
        // Tapping today and then the menu item pushes exactly one screen onto the calendar
        // fragment's child back stack.
        assertEquals(1, calendar.getChildFragmentManager().getBackStackEntryCount());

        // The first Back pops only the child screen; the layer that hosted it stays open and the
        // activity stays.
        pressBack(main);
        assertEquals(0, calendar.getChildFragmentManager().getBackStackEntryCount());
        SlidingLayer layer = (SlidingLayer) main.findViewById(R.id.sliding_layer);
        assertTrue(layer.isOpened());
        assertFalse(main.isFinishing());

        pressBack(main);
        assertFalse(layer.isOpened());
        assertFalse(main.isFinishing());

        // With no child screen left and the layer closed, the third Back falls through to the
        // activity, which finishes.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWalksTheSocialPagesHistoryFirst() {
        MainActivity main = startMain();
        MainSocialFragment social = openTab(main, 3);
        WebView webView = social.getmWebView();
        ShadowWebView page = shadowOf(webView);
        assertEquals(main.getString(R.string.social_url), page.getLastLoadedUrl());
        // The user follows a link: both pages stand in the history, as a real WebView keeps it.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.pushEntryToHistory("https://m.facebook.com/about");

        pressBack(main);
        assertFalse(main.isFinishing());
        // Back steps to the previous history entry instead of finishing, so the web view's URL
        // returns to the start page.
        assertEquals(main.getString(R.string.social_url), webView.getUrl());

        // After one step back the history has nothing earlier, so this Back finishes the activity.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    /**
     * Sends a full down-up pair as a hardware key would, then runs queued main-thread work so the
     * pop or layer close has happened before the caller asserts.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }
}

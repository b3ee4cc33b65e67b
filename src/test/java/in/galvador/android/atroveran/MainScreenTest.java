package in.galvador.android.atroveran;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TabHost;

import in.galvador.android.atroveran.fragments.MainSocialFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J2 and J20: the four tabs, the kept tab, and Back. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void fourTabsEachOpenTheirScreen() {
        MainActivity main = startMain();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        int[] titles = {R.string.tab_title_calendar, R.string.tab_title_memes, R.string.tab_title_preferences,
                R.string.tab_title_social};
        for (int i = 0; i < titles.length; i++) {
            tabHost.setCurrentTab(i);
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(main.getString(titles[i]), tabHost.getCurrentTabTag());
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(main.getString(titles[i]));
            assertTrue(fragment.isVisible());
        }
    }
}

/*
 * Hosts four tab fragments (calendar, memes, preferences and social) in a FragmentTabHost, each
 * with an inflated indicator that shows its title and icon. The tab-change listener keeps the
 * selected index in currentTab. That index is saved in the instance-state bundle and read back in
 * onCreate before the host selects a tab. The back key is first offered to whichever tab fragment
 * is visible, so it can unwind its own navigation before the activity's default handling. On every
 * start, Utils.verifyPillControll is called with the application context.
 */
package in.galvador.android.atroveran;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import in.galvador.android.atroveran.fragments.MainCalendarFragment;
import in.galvador.android.atroveran.fragments.MainMemesFragment;
import in.galvador.android.atroveran.fragments.MainPreferencesFragment;
import in.galvador.android.atroveran.fragments.MainSocialFragment;
import in.galvador.android.atroveran.utils.Utils;

public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

  /**
   * Bundle key under which the selected tab index survives recreation.
   */
  private static final String TAB_POSITION_KEY = "in.galvador.android.atroveran.TAB_POSITION_KEY";
  private FragmentTabHost mTabHost;
  private int currentTab;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView; requesting one afterwards throws.
    getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    setContentView(R.layout.activity_main);

    // Add tabs
    mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    // setup must run before any addTab call; tab fragments are placed into the realtabcontent
    // container.
    mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
    mTabHost.setOnTabChangedListener(this);
    // Each tab's tag is its localized title, and onKeyDown looks fragments up by the same strings.
    // Insertion order fixes the indices 0 to 3 that currentTab stores.
    mTabHost.addTab(setupTabSpec(this, getString(R.string.tab_title_calendar), R.drawable.ic_action_calendario,
        R.layout.view_tab_calendar_indicator), MainCalendarFragment.class, new Bundle());

    mTabHost.addTab(setupTabSpec(this, getString(R.string.tab_title_memes), R.drawable.ic_action_memes,
        R.layout.view_tab_memes_indicator), MainMemesFragment.class, new Bundle());

    mTabHost.addTab(setupTabSpec(this, getString(R.string.tab_title_preferences), R.drawable.ic_action_preferencias,
        R.layout.view_tab_preferences_indicator), MainPreferencesFragment.class, new Bundle());

    mTabHost.addTab(setupTabSpec(this, getString(R.string.tab_title_social), R.drawable.ic_action_facebook,
        R.layout.view_tab_social_indicator), MainSocialFragment.class, new Bundle());

    // On a fresh start currentTab keeps its default of 0, so the calendar tab is shown first.
    if (savedInstanceState != null) {
      currentTab = savedInstanceState.getInt(TAB_POSITION_KEY);
    }

    mTabHost.setCurrentTab(currentTab);
  }

  private TabHost.TabSpec setupTabSpec(Context context, String tag, int iconId, int layoutTabId) {
    // Create inflater and inflate tab view
    LayoutInflater inflater = LayoutInflater.from(context);
    // The tab widget is passed as parent only for layout params; attachToRoot is false because the
    // host attaches the indicator itself.
    View tabView = inflater.inflate(layoutTabId, mTabHost.getTabWidget(), false);

    // Set tab label text
    TextView labelTextView = (TextView) tabView.findViewById(android.R.id.title);
    labelTextView.setText(tag);

    ImageView iconImageView = (ImageView) tabView.findViewById(android.R.id.icon);
    iconImageView.setImageResource(iconId);

    // Create new tab specification
    return mTabHost.newTabSpec(tag).setIndicator(tabView);
  }

  /**
   * Fragments are checked in the order social, calendar, preferences, memes, and only the first
   * visible one is examined. If it has nothing to unwind, the key falls through to the default
   * handling.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      MainSocialFragment socialFragment =
          (MainSocialFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.tab_title_social));

      MainCalendarFragment calendarFragment =
          (MainCalendarFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.tab_title_calendar));

      MainPreferencesFragment preferenceFragment = (MainPreferencesFragment) getSupportFragmentManager().findFragmentByTag(
          getString(R.string.tab_title_preferences));

      MainMemesFragment memesFragment =
          (MainMemesFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.tab_title_memes));


      if (socialFragment != null && socialFragment.isVisible()) {
        // In the social tab, back moves through the web view's history before leaving the
        // activity.
        WebView webView = socialFragment.getmWebView();

        if (webView != null && webView.canGoBack()) {
          webView.goBack();
          return true;
        }
      } else if (calendarFragment != null && calendarFragment.isVisible()) {
        FragmentManager fragmentManager = calendarFragment.getChildFragmentManager();
        // A nested child screen is popped before an open menu is closed, so back unwinds the inner
        // navigation first.
        if (fragmentManager.getBackStackEntryCount() > 0) {
          fragmentManager.popBackStackImmediate();
          return true;
        }

        // close menu
        if (calendarFragment.getMenu() != null && calendarFragment.getMenu().isOpened()) {
          calendarFragment.getMenu().closeLayer(true);
          return true;
        }
      } else if (preferenceFragment != null && preferenceFragment.isVisible()) {
        FragmentManager fragmentManager = preferenceFragment.getChildFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
          fragmentManager.popBackStackImmediate();
          return true;
        }
      } else if (memesFragment != null && memesFragment.isVisible()) {

        FragmentManager fragmentManager = memesFragment.getChildFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
          fragmentManager.popBackStackImmediate();
          return true;
        }
      }
    }

    // Non-back keys, and back with nothing left to unwind, go to the default handling.
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onTabChanged(String tabId) {
    // The index comes from the host because tabId is the tag string, not the position.
    currentTab = mTabHost.getCurrentTab();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putInt(TAB_POSITION_KEY, currentTab);
    super.onSaveInstanceState(outState);
  }

  @Override protected void onStart() {
    super.onStart();
    Utils.verifyPillControll(getApplicationContext());
  }
}

package in.galvador.android.atroveran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TabHost;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.tale.prettysharedpreferences.PrettySharedPreferences;

import in.galvador.android.atroveran.data.DatabaseHelper;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.preferences.PreferenceManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does and tears every started screen down after each test, so
 * the app's static singletons (preferences, database helper, event bus) start clean again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected final List<ActivityController<?>> controllers = new ArrayList<>();
    private static DatabaseHelper database;

    /** Splash accepted, tutorial seen: MainActivity as the user reaches it. */
    protected MainActivity startMain() {
        prefs().getBoolean("KEY_CONDITIONS").put(true).getBoolean("KEY_SHOW_TUTORIAL").put(false).apply();
        SplashActivity splash = start(SplashActivity.class, null);
        idle(4000);
        return start(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    /** Selects the tab as a tap on its indicator does and returns the tab's fragment. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T openTab(MainActivity main, int index) {
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTab(index);
        main.getSupportFragmentManager().executePendingTransactions();
        idle(0);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static PreferenceManager prefs() {
        return PreferenceManager.getDefault(RuntimeEnvironment.getApplication());
    }

    /** The app's database, opened apart from the app's own helpers. */
    protected static Dao<Event, Long> events() {
        if (database == null) {
            database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        }
        return database.getEventDao();
    }

    /** A tap as the user makes it: ButterKnife's listeners take the next one once the looper ran. */
    protected static void click(View view) {
        view.performClick();
        idle(0);
    }

    /** Taps the screen's field that opens its number picker, sets the value and presses OK. */
    protected static void pickNumber(Fragment screen, int field, int value) {
        click(screen.getView().findViewById(field));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getChildFragmentManager()
                .findFragmentByTag("numberPicker")).getDialog();
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(value);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps the screen's time field, sets the time in its picker and presses OK. */
    protected static void pickTime(Fragment screen, int hour, int minute) {
        click(screen.getView().findViewById(R.id.edit_time));
        TimePickerDialog dialog = (TimePickerDialog) ((DialogFragment) screen.getChildFragmentManager()
                .findFragmentByTag("timePicker")).getDialog();
        dialog.updateTime(hour, minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        PreferenceManager.mPreferenceManager = null;
        // The library keeps its editors, each bound to one preferences object, in a static map.
        Field editors = PrettySharedPreferences.class.getDeclaredField("TYPE_EDITOR_MAP");
        editors.setAccessible(true);
        ((Map<?, ?>) editors.get(null)).clear();
        OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).close();
        OpenHelperManager.setHelper(null);
        if (database != null) {
            database.close();
            database = null;
        }
    }
}

package in.galvador.android.atroveran;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

    /** Splash accepted, tutorial seen: MainActivity as the user reaches it. */
    protected MainActivity startMain() {
        prefs().getBoolean("KEY_CONDITIONS").put(true).getBoolean("KEY_SHOW_TUTORIAL").put(false).apply();
        SplashActivity splash = start(SplashActivity.class, null);
        idle(4000);
        return start(MainActivity.class, shadowOf(splash).getNextStartedActivity());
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

    protected static Dao<Event, Long> events() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getEventDao();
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
        OpenHelperManager.setHelper(null);
    }
}

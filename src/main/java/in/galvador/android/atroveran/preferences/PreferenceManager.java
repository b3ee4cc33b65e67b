package in.galvador.android.atroveran.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.tale.prettysharedpreferences.BooleanEditor;
import com.tale.prettysharedpreferences.IntegerEditor;
import com.tale.prettysharedpreferences.LongEditor;
import com.tale.prettysharedpreferences.PrettySharedPreferences;
import com.tale.prettysharedpreferences.StringEditor;

/**
 * Typed access to one private preferences file. The key strings above are the names stored on
 * disk, so changing one leaves earlier saved data unreadable. Each default applies only when its
 * key has never been written. For example, with nothing stored the TBG range reads as days 1 to
 * 25, and the pill count reads as 24.
 */
public class PreferenceManager extends PrettySharedPreferences<PreferenceManager> {


    /**
     * File for the Shared Preferences
     */
    private static final String PREF_FILE = "atroveran_preferences";
    /**
     * Key for the notification's status
     */
    public static final String KEY_CONTROL_NOTAS = "KEY_CONTROL_NOTAS";
    /**
     * Default value of the notification's status
     */
    public static final boolean DEFAULT_CONTROL_NOTAS = true;
    /**
     * Key for the medical event status
     */
    public static final String KEY_CONTROL_MEDICOS = "KEY_CONTROL_MEDICOS";
    /**
     * Default value of the medical event's status
     */
    public static final boolean DEFAULT_CONTROL_MEDICOS = true;
    /**
     * Key for the alert status
     */
    public static final String KEY_CONTROL_ALERTAS = "KEY_CONTROL_ALERTAS";
    /**
     * Default value for the alert status
     */
    public static final boolean DEFAULT_CONTROL_ALERTAS = true;
    /**
     * Key for the alert's status for the TBG
     */
    public static final String KEY_CONTROL_TBG = "KEY_CONTROL_TBG";
    /**
     * Default value for the alert's status for the TBG
     */
    public static final boolean DEFAULT_CONTROL_TBG = true;
    /**
     * Key for the first day used by the TBG
     */
    public static final String KEY_TBG_FIRST_DAY = "KEY_TBG_FIRST_DAY";
    /**
     * Default value for the first day used by the TBG
     */
    public static final int DEFAULT_TGB_FIRST_DAY = 1;
    /**
     * Key for the last day used by the TBG
     */
    public static final String KEY_TBG_LAST_DAY = "KEY_TBG_LAST_DAY";
    /**
     * Default value for the last day used by the TBG
     */
    public static final int DEFAULT_TGB_LAST_DAY = 25;
    /**
     * This is te default number of controlled pills
     */
    public static final int PILL_NUM_24 = 24;
    /**
     * This is a possible number of controlled pills
     */
    public static final int PILL_NUM_28 = 28;
    /**
     * This is a possible number of controlled pills
     */
    public static final int PILL_NUM_21 = 21;

    /**
     * Key for the number of controlled pills
     */
    public static final String KEY_PILL_NUM = "KEY_PILL_NUM";
    /**
     * Default value for the number of controlled pills
     */
    public static final int DEFAULT_PILL_NUM = PILL_NUM_24;
    /**
     * Key for the last day used by the pill control
     */
    public static final String KEY_CONTROL_PILL_LAST_DAY = "KEY_CONTROL_PILL_LAST_DAY";
    /**
     * Key for the status of the pill control
     */
    public static final String KEY_CONTROL_PILL = "KEY_CONTROL_PILL";
    /**
     * Default value for the status of the pill control
     */
    public static final boolean DEFAULT_CONTROL_PILL = false;
    /**
     * Key for the hour of the pill control
     */
    public static final String KEY_PILL_HOUR = "KEY_PILL_HOUR";
    /**
     * Default value for the hour of the pill control
     */
    public static final int DEFAULT_PILL_HOUR = 9;
    /**
     * Key for the minute of the pill control
     */
    public static final String KEY_PILL_MINUTE = "KEY_PILL_MINUTE";
    /**
     * Default value for the minute of the pill control
     */
    public static final int DEFAULT_PILL_MINUTE = 0;
    /**
     * Key for the day of the of the week of the pill control
     */
    public static final String KEY_PILL_DAY = "KEY_PILL_DAY";
    /**
     * Default value for the day of the of the week of the pill control
     */
    public static final int DEFAULT_PILL_DAY = 1;
    /**
     * Key for the reference date of the first pill
     */
    public static final String KEY_PILL_REF = "KEY_PILL_REF";
    /**
     * Key for the conditional message of the pill control
     */
    public static final String KEY_CONDITIONS = "KEY_CONDITIONS";
    /**
     * Key for the alert status of the pill control
     */
    public static final String KEY_ALERT_PILL = "KEY_ALERT_PILL";
    /**
     * Default status of the alert of the pill control
     */
    public static final boolean DEFAULT_ALERT_PILL = true;
    /**
     * Key for the snoozing of the alert of the pill control
     */
    public static final String KEY_CONTROL_SNOOZE = "KEY_CONTROL_SNOOZE";
    /**
     * Default status of the snooze of the alert of the pill control
     */
    public static final boolean DEFAULT_CONTROL_SNOOZE = false;
    /**
     * Key for the time (in minutes) of the snoozing of the alert of the pill control
     */
    public static final String KEY_CONTROL_SNOOZE_TIME = "KEY_CONTROL_SNOOZE_TIME";
    /**
     * Default time (in minutes) of the snoozing of the alert of the pill control
     */
    public static final int DEFAULT_CONTROL_SNOOZE_TIME = 5;
    /**
     * Key for the first time status
     */
    public static final String KEY_FIRST_TIME = "KEY_FIRST_TIME";
    /**
     * Default value for the first time status
     */
    public static final boolean DEFAULT_FIRST_TIME = true;
    /**
     * Key for the tutorial status
     */
    public static final String KEY_SHOW_TUTORIAL = "KEY_SHOW_TUTORIAL";
    /**
     * Default value for the tutorial status
     */
    public static final boolean DEFAULT_SHOW_TUTORIAL = true;

    /**
     * Key used to store the notification ID which will be open after the activity created
     */
    public static final String KEY_ID_OPEN_EVENT = "KEY_ID_OPEN_EVENT";

    /**
     * Key used to store the information if the app must open an specific event once started
     */
    public static final String KEY_OPEN_EVENT = "KEY_OPEN_EVENT";


    /**
     * The single shared instance is created lazily. The field is public and non-final, so any code
     * can replace it.
     */
    public static PreferenceManager mPreferenceManager;

    /**
     * Only the first call's context is used; later calls ignore the argument. There is no locking.
     * Two first calls racing can each build an instance, but both wrap the same named preferences
     * file.
     */
    public static PreferenceManager getDefault(Context context) {
        if (mPreferenceManager == null) {
            // MODE_PRIVATE limits the file to this app.
            mPreferenceManager = new PreferenceManager(context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE));
        }
        return mPreferenceManager;
    }

    /**
     * Wraps the given preferences directly, without touching the shared instance kept by
     * getDefault.
     */
    public PreferenceManager(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    /**
     * Despite the names, these getters return editors, not values. Read with getOr(default). Write
     * with put(value), which returns this manager so further keys can be chained before one
     * apply().
     */
    public BooleanEditor<PreferenceManager> getBoolean(String key) {
        return getBooleanEditor(key);
    }

    public IntegerEditor<PreferenceManager> getInt(String key) {
        return getIntegerEditor(key);
    }

    public StringEditor<PreferenceManager> getString(String key) {
        return getStringEditor(key);
    }

    public LongEditor<PreferenceManager> getLong(String key) {
        return getLongEditor(key);
    }
}

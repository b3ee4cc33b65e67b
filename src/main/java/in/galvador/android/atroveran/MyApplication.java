/*
 * Sets up the default preferences the first time the application process starts on a device.
 */
package in.galvador.android.atroveran;

import android.app.Application;

import in.galvador.android.atroveran.preferences.PreferenceManager;

public class MyApplication extends Application {

  @Override public void onCreate() {
    super.onCreate();

    PreferenceManager preferenceManager = PreferenceManager.getDefault(getApplicationContext());

    // The key is absent on a fresh install, so getOr(true) yields true and seeding runs only while
    // no false value has been stored.
    Boolean firstInit = preferenceManager.getBoolean("KEY_FIRST_TIME").getOr(true);

    if (firstInit) {
      // All defaults are chained into one batch and written with a single apply. KEY_FIRST_TIME is
      // set to false in the same batch, so later starts skip this block.
      preferenceManager.getLong("KEY_ID_OPEN_EVENT").put(0L)
          .getBoolean("KEY_OPEN_EVENT").put(false)
          .getBoolean("KEY_FIRST_TIME").put(false)
          .getBoolean("KEY_SHOW_TUTORIAL").put(true)
          .getBoolean("KEY_CONTROL_ALERTAS").put(true)
          .getBoolean("KEY_CONTROL_NOTAS").put(true)
          .getBoolean("KEY_CONTROL_MEDICOS").put(true)
          .getBoolean("KEY_CONTROL_TBG").put(true)
          .getBoolean("KEY_ALERT_PILL").put(true)
          .getBoolean("KEY_CONTROL_PILL").put(false)
          .getBoolean("KEY_CONTROL_SNOOZE").put(false)
          .getInt("KEY_CONTROL_SNOOZE_TIME").put(PreferenceManager.DEFAULT_CONTROL_SNOOZE_TIME)
          .getInt("KEY_PILL_NUM").put(PreferenceManager.DEFAULT_PILL_NUM)
          .getInt("KEY_PILL_HOUR").put(PreferenceManager.DEFAULT_PILL_HOUR)
          .getInt("KEY_PILL_MINUTE").put(PreferenceManager.DEFAULT_PILL_MINUTE)
          .getInt("KEY_PILL_DAY").put(PreferenceManager.DEFAULT_PILL_DAY)
          .getInt("KEY_TBG_FIRST_DAY").put(PreferenceManager.DEFAULT_TGB_FIRST_DAY)
          .getInt("KEY_TBG_LAST_DAY").put(PreferenceManager.DEFAULT_TGB_LAST_DAY).apply();
    }
  }
}

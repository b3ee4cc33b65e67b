package in.galvador.android.atroveran;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Tells what the app is; opened from the preferences menu.
 */
public class AboutActivity extends ActionBarActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
  }
}

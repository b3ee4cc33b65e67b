/*
 * Shows a splash text with the app name highlighted, then after four seconds either asks the user
 * to accept the conditions or opens MainActivity. Acceptance is stored under KEY_CONDITIONS, so
 * the dialog appears only until it is accepted once, and declining finishes the activity. A single
 * Handler carries both delayed steps.
 */
package in.galvador.android.atroveran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.galvador.android.atroveran.preferences.PreferenceManager;

public class SplashActivity extends ActionBarActivity {

  /**
   * Stays null until ButterKnife.inject runs in onCreate.
   */
  @InjectView(R.id.text) TextView mText;

  private final Handler mHandler = new Handler();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_activity);
    ButterKnife.inject(this);

    String fullText = getString(R.string.splash_text);
    String subText = getString(R.string.app_name);

    // The SPANNABLE buffer type makes getText return a Spannable, which the cast below relies on.
    mText.setText(fullText, TextView.BufferType.SPANNABLE);

    Spannable spannable = (Spannable) mText.getText();
    // The span covers the first occurrence of the app name. For example, start 10 with an
    // 8-character name colors characters 10 through 17.
    int start = fullText.indexOf(subText);

    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink_red)), start,
        start + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Show the splash screen; onDestroy drops the pending step when the splash is left or recreated.
    mHandler.postDelayed(new Runnable() {

      @Override public void run() {

        Boolean acceptConditions =
            PreferenceManager.getDefault(getApplicationContext()).getBoolean("KEY_CONDITIONS").getOr(false);

        if (!acceptConditions) {

          showDialog();
        } else {

          startApplication();
        }
      }
    }, 4000L);
  }

  @Override protected void onDestroy() {
    // A null token removes every pending post on this handler, including both the 4-second check
    // and the 250 ms launch.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  private void showDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this).setTitle(R.string.conditions_title)
            .setMessage(R.string.conditions_message)
            .setNegativeButton(R.string.conditions_negative, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                finish();
              }
            })
            .setPositiveButton(R.string.conditions_accept, new DialogInterface.OnClickListener() {

              @Override public void onClick(DialogInterface dialog, int which) {
                // Stored before the dialog is dismissed, so the next launch goes straight to
                // MainActivity.
                PreferenceManager.getDefault(getApplicationContext()).getBoolean("KEY_CONDITIONS").put(true).apply();

                dialog.dismiss();

                // The launch runs a short moment after the dialog is dismissed.
                mHandler.postDelayed(new Runnable() {
                  @Override public void run() {

                    startApplication();
                  }
                }, 250L);
              }
            });

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  private void startApplication() {

    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
    SplashActivity.this.startActivity(mainIntent);
    // Finishing removes the splash from the back stack, so back in MainActivity does not return
    // here.
    SplashActivity.this.finish();
  }
}

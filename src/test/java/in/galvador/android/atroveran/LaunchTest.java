/*
 * Checks the launch path on a fresh app: the default preferences, the splash text, the timed
 * conditions dialog and where each answer leads. Each test starts SplashActivity through the base
 * class and advances Robolectric's main looper by hand, so every timing here is in looper
 * milliseconds rather than wall time.
 */
package in.galvador.android.atroveran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch, the conditions dialog and later launches. */
public class LaunchTest extends AppTestCase {

    @Test
    public void firstLaunchShowsSplashThenConditionsAndAcceptOpensMain() {
        // Defaults are expected in place before any screen starts. Each getOr fallback differs
        // from the expected value, so a missing key fails the assertion.
        assertFalse(prefs().getBoolean("KEY_FIRST_TIME").getOr(true));
        assertEquals(24, (int) prefs().getInt("KEY_PILL_NUM").getOr(0));
        assertEquals(25, (int) prefs().getInt("KEY_TBG_LAST_DAY").getOr(0));

        SplashActivity splash = start(SplashActivity.class, null);
        TextView text = (TextView) splash.findViewById(R.id.text);
        Spanned spanned = (Spanned) text.getText();
        String name = splash.getString(R.string.app_name);
        // Exactly one colour span must cover exactly the app name within the splash text.
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(name, spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        assertEquals(splash.getResources().getColor(R.color.pink_red), spans[0].getForegroundColor());

        // The dialog must appear between 3900 and 4100 ms: there is none at 3900, and one after
        // 200 ms more.
        idle(3900);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(prefs().getBoolean("KEY_CONDITIONS").getOr(false));
        // Main starts 300 ms after accepting, and the splash finishes.
        idle(300);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declineClosesTheAppWithoutMain() {
        SplashActivity splash = start(SplashActivity.class, null);
        idle(4000);
        // Declining finishes the splash without starting Main or storing acceptance.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(prefs().getBoolean("KEY_CONDITIONS").getOr(false));
    }

    @Test
    public void leavingOrRecreatingTheSplashDropsItsPendingStep() {
        SplashActivity splash = start(SplashActivity.class, null);
        // After Back and destroy, 4 s of looper time must not bring up the dialog, so the pending
        // step has to go with the activity.
        splash.onBackPressed();
        controllers.get(0).pause().stop().destroy();
        idle(4000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs().getBoolean("KEY_CONDITIONS").put(true).apply();
        start(SplashActivity.class, null);
        idle(2000);
        // Recreating the splash 2 s in must not start Main twice.
        controllers.get(1).recreate();
        idle(4000);
        // Read from the application shadow because the recreated activity is a new instance. Each
        // read removes the intent it returns, so the null that follows proves a single start.
        assertEquals(MainActivity.class.getName(), shadowOf(splash.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.getApplication()).getNextStartedActivity());
    }

    @Test
    public void acceptedConditionsGoStraightToMain() {
        // With conditions already accepted there is no dialog, and Main starts after the same
        // wait.
        prefs().getBoolean("KEY_CONDITIONS").put(true).apply();
        SplashActivity splash = start(SplashActivity.class, null);
        idle(4000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

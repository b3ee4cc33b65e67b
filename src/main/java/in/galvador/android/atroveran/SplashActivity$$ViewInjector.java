/*
 * Binds SplashActivity's mText field to the view with id R.id.text and clears it on reset.
 * findRequiredView reports the field description when that view is missing.
 */
package in.galvador.android.atroveran;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.galvador.android.atroveran.SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mText = (TextView) view;
  }

  public static void reset(in.galvador.android.atroveran.SplashActivity target) {
    target.mText = null;
  }
}

/*
 * Binds the fragment's layout views to its fields and routes their events to its handlers. The two
 * day fields and both buttons forward clicks to onClick, and the switch forwards its checked state
 * to onChangeAlerta. inject must run on an inflated view before the fragment reads those fields,
 * and reset clears them again.
 */
package in.galvador.android.atroveran.fragments.preferences;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.galvador.android.atroveran.R;

public class TabelinhaPreferenceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.galvador.android.atroveran.fragments.preferences.TabelinhaPreferenceFragment target, Object source) {
    View view;
    // findRequiredView fails with the description string when source lacks the id, so a layout
    // missing any of these five ids breaks injection.
    view = finder.findRequiredView(source, R.id.edit_first_day, "field 'mEditFirstDay' and method 'onClick'");
    target.mEditFirstDay = (TextView) view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_last_day, "field 'mEditLastDay' and method 'onClick'");
    target.mEditLastDay = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.switch_controle, "field 'mSwitchControle' and method 'onChangeAlerta'");
    target.mSwitchControle = (SwitchCompat) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // Only the new checked state is passed on, and the button argument is dropped.
          target.onChangeAlerta(p1);
        }
      });
    // Both buttons are looked up only to attach listeners, and no field keeps them.
    view = finder.findRequiredView(source, R.id.btn_cancelar, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls only the three bound fields, and the listeners stay attached to their views.
   */
  public static void reset(in.galvador.android.atroveran.fragments.preferences.TabelinhaPreferenceFragment target) {
    target.mEditFirstDay = null;
    target.mEditLastDay = null;
    target.mSwitchControle = null;
  }
}

/*
 * Binds the views of a PilulaPreferenceFragment's inflated layout to the fragment's fields and
 * routes their check and click callbacks to its handler methods. The fragment calls inject from
 * onCreateView through ButterKnife.inject, after inflating the layout. It calls reset from
 * onDestroyView, which clears the same fields again.
 */
package in.galvador.android.atroveran.fragments.preferences;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.galvador.android.atroveran.R;

public class PilulaPreferenceFragment$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails when the id is absent from the layout; the
   * quoted text names the field and method for that error. The listeners capture target, so later
   * events reach this fragment instance.
   */
  public static void inject(ButterKnife.Finder finder, final PilulaPreferenceFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_21, "field 'mRadio21' and method 'onChange21'");
    target.mRadio21 = (RadioButton) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // Only the checked state is forwarded, so onChange21 runs on both check and uncheck; the
        // handler itself ignores the uncheck.
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onChange21(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.radio_24, "field 'mRadio24' and method 'onChange24'");
    target.mRadio24 = (RadioButton) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onChange24(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.radio_28, "field 'mRadio28' and method 'onChange28'");
    target.mRadio28 = (RadioButton) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onChange28(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_disable, "field 'mBtnDisable' and method 'onClick'");
    target.mBtnDisable = (Button) view;
    // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive in quick succession
    // and forwards the rest to doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(p0);
          }
        });
    // The group gets no listener; selection changes arrive through the three radio buttons' own
    // listeners above.
    target.mRadioGroup = (RadioGroup) finder.findRequiredView(source, R.id.radio_group, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.edit_time, "field 'mEditTime' and method 'onClick'");
    target.mEditTime = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_day, "field 'mEditDay' and method 'onClick'");
    target.mEditDay = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.switch_alerta, "field 'mSwitchAlerta' and method 'onChangeAlerta'");
    target.mSwitchAlerta = (SwitchCompat) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onChangeAlerta(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.switch_soneca, "field 'mSwitchSoneca' and method 'onChangeSoneca'");
    target.mSwitchSoneca = (SwitchCompat) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onChangeSoneca(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_soneca, "field 'mEditSoneca' and method 'onClick'");
    target.mEditSoneca = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Cancel and OK are bound to no field; the shared onClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.btn_cancelar, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every field that inject set, so the fragment keeps no view references once its view is
   * destroyed; the listeners stay attached to the views themselves.
   */
  public static void reset(PilulaPreferenceFragment target) {
    target.mRadio21 = null;
    target.mRadio24 = null;
    target.mRadio28 = null;
    target.mBtnDisable = null;
    target.mRadioGroup = null;
    target.mEditTime = null;
    target.mEditDay = null;
    target.mSwitchAlerta = null;
    target.mSwitchSoneca = null;
    target.mEditSoneca = null;
  }
}

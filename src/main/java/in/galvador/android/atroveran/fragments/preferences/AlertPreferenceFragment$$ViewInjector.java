/*
 * Connects an AlertPreferenceFragment to the switches, snooze text and buttons of its layout.
 * inject assigns seven fields, forwards the new checked state of the master and snooze switches to
 * onChangeAlerta and onChangeSoneca, and sends clicks on the snooze text and on both buttons to
 * the single onClick, which tells them apart by view id. reset clears the seven fields.
 */
package in.galvador.android.atroveran.fragments.preferences;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.galvador.android.atroveran.R;

public class AlertPreferenceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AlertPreferenceFragment target, Object source) {
    View view;
    // The listeners are set here, before the fragment sets the stored switch states in
    // onCreateView. Any setChecked there that changes a switch therefore already runs
    // onChangeAlerta or onChangeSoneca.
    view = finder.findRequiredView(source, R.id.switch_alerta, "field 'mSwitchAlerta' and method 'onChangeAlerta'");
    target.mSwitchAlerta = (SwitchCompat)view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onChangeAlerta(isChecked);
        }
      });
    // The four category switches get only field bindings; their changes are read when the
    // preferences are saved, not as they happen.
    view = finder.findRequiredView(source, R.id.switch_notas, "field 'mSwitchNotas'");
    target.mSwitchNotas = (SwitchCompat)view;
    view = finder.findRequiredView(source, R.id.switch_medicos, "field 'mSwitchMedicos'");
    target.mSwitchMedicos = (SwitchCompat)view;
    view = finder.findRequiredView(source, R.id.switch_tbg, "field 'mSwitchTbg'");
    target.mSwitchTbg = (SwitchCompat)view;
    view = finder.findRequiredView(source, R.id.switch_pilula, "field 'mSwitchPilula'");
    target.mSwitchPilula = (SwitchCompat)view;
    view = finder.findRequiredView(source, R.id.switch_soneca, "field 'mSwitchSoneca' and method 'onChangeSoneca'");
    target.mSwitchSoneca = (SwitchCompat)view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onChangeSoneca(isChecked);
        }
      });
    // The snooze text is both a field and a click target, and clicking it opens the number picker
    // through onClick.
    view = finder.findRequiredView(source, R.id.edit_soneca, "field 'mEditSoneca' and method 'onClick'");
    target.mEditSoneca = (TextView)view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    // Cancel and OK share one handler with the snooze text; onClick picks the action by view id.
    view = finder.findRequiredView(source, R.id.btn_cancelar, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Nulls every field that inject assigns; the listeners stay on the views themselves.
   */
  public static void reset(AlertPreferenceFragment target) {
    target.mSwitchAlerta = null;
    target.mSwitchNotas = null;
    target.mSwitchMedicos = null;
    target.mSwitchTbg = null;
    target.mSwitchPilula = null;
    target.mSwitchSoneca = null;
    target.mEditSoneca = null;
  }
}

/*
 * Binds the consultation form's six views to ConsultaFragment's fields and connects the time
 * field, the alert switch and the two buttons to the fragment's handlers. inject looks up each
 * view by id in the given source, casts it to the field's widget type and, where a handler exists,
 * attaches a listener that forwards the event to the target. reset clears the six fields again.
 */
package in.galvador.android.atroveran.fragments.calendario;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.galvador.android.atroveran.R;

public class ConsultaFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConsultaFragment target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the source; the
    // quoted text names the binding in that failure message.
    view = finder.findRequiredView(source, R.id.edit_day, "field 'mEditDay'");
    target.mEditDay = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_time, "field 'mEditTime' and method 'timePicker'");
    target.mEditTime = (TextView) view;
    // The library's debouncing listener forwards a click to doClick and suppresses a rapid repeat
    // click, so a double tap opens only one picker.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.timePicker(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_description, "field 'mEditDescription'");
    target.mEditDescription = (EditText) view;
    view = finder.findRequiredView(source, R.id.switch_alerta, "field 'mSwitchAlerta' and method 'onChangeAlerta'");
    target.mSwitchAlerta = (SwitchCompat) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // Only the new checked state reaches the fragment; the CompoundButton argument is dropped.
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onChangeAlerta(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cancelar, "field 'mBtnCancelar' and method 'onCancel'");
    target.mBtnCancelar = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancel(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onOk'");
    target.mBtnOk = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOk(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners set in inject stay on the views.
   */
  public static void reset(ConsultaFragment target) {
    target.mEditDay = null;
    target.mEditTime = null;
    target.mEditDescription = null;
    target.mSwitchAlerta = null;
    target.mBtnCancelar = null;
    target.mBtnOk = null;
  }
}

/*
 * Binds the six child views of one calendar cell to the matching CalendarAdapter.ViewHolder
 * fields: inject looks each one up by id and casts it to the field's type, and reset sets every
 * field back to null.
 */
package in.galvador.android.atroveran.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.galvador.android.atroveran.R;

public class CalendarAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails, naming the given field, when source has no view with that id; each
   * cast assumes the layout uses the same view type as the field.
   */
  public static void inject(ButterKnife.Finder finder, final CalendarAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date_pill, "field 'mDatePill'");
    target.mDatePill = (ImageView) view;
    view = finder.findRequiredView(source, R.id.date_tbg, "field 'mDateTbg'");
    target.mDateTbg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.date_relacoes, "field 'mDateRelacoes'");
    target.mDateRelacoes = (ImageView) view;
    view = finder.findRequiredView(source, R.id.date_medico, "field 'mDateMedico'");
    target.mDateMedico = (ImageView) view;
    view = finder.findRequiredView(source, R.id.date_notas, "field 'mDateNotas'");
    target.mDateNotas = (ImageView) view;
  }

  public static void reset(CalendarAdapter.ViewHolder target) {
    target.mDatePill = null;
    target.mDateTbg = null;
    target.mDate = null;
    target.mDateRelacoes = null;
    target.mDateMedico = null;
    target.mDateNotas = null;
  }
}

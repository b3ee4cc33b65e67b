/*
 * Binds MenuFragment's nine menu items. Six are stored in fields so their visibility and text can
 * change later. All nine get a debounced click listener that forwards to the single
 * menuItemOnClick handler. inject looks up each view by id in the source and fails on a missing
 * id, and reset clears only the six fields.
 */
package in.galvador.android.atroveran.fragments.calendario;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.galvador.android.atroveran.R;

public class MenuFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MenuFragment target, Object source) {
    View view;
    // Each quoted text names the binding in findRequiredView's failure message when the id is
    // missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.menu_nota, "field 'mMenuNota' and method 'menuItemOnClick'");
    target.mMenuNota = (CheckedTextView) view;
    // The view itself is passed on, so menuItemOnClick tells the items apart only by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.menuItemOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_limpar, "field 'mMenuLimpar' and method 'menuItemOnClick'");
    target.mMenuLimpar = (CheckedTextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.menuItemOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_inicio, "field 'mMenuInicio' and method 'menuItemOnClick'");
    target.mMenuInicio = (CheckedTextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.menuItemOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_fim, "field 'mMenuFim' and method 'menuItemOnClick'");
    target.mMenuFim = (CheckedTextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.menuItemOnClick(p0);
        }
      });
    // mMenuTomeiPilula and mMenuPilula are bound to the separate ids menu_tomei_pilula and
    // menu_pilula, and verifyDates toggles them by different rules.
    view = finder.findRequiredView(source, R.id.menu_tomei_pilula, "field 'mMenuTomeiPilula' and method 'menuItemOnClick'");
    target.mMenuTomeiPilula = (CheckedTextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.menuItemOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_pilula, "field 'mMenuPilula' and method 'menuItemOnClick'");
    target.mMenuPilula = (CheckedTextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.menuItemOnClick(p0);
        }
      });
    // relacoes, tbg and consulta get no field, so the fragment only reacts to their clicks and
    // holds no reference to change their visibility or text.
    view = finder.findRequiredView(source, R.id.menu_relacoes, "method 'menuItemOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.menuItemOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_tbg, "method 'menuItemOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.menuItemOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_consulta, "method 'menuItemOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.menuItemOnClick(p0);
        }
      });
  }

  /**
   * Nulls the six fields; the three items bound only by a listener have nothing to clear, and the
   * listeners stay on the views.
   */
  public static void reset(MenuFragment target) {
    target.mMenuNota = null;
    target.mMenuLimpar = null;
    target.mMenuInicio = null;
    target.mMenuFim = null;
    target.mMenuTomeiPilula = null;
    target.mMenuPilula = null;
  }
}

/*
 * Binds the calendar fragment's views: inject looks up four required views in the source, casts
 * them into the fragment's fields, and attaches click handlers that forward both month arrows to
 * changeMonth and the menu back button to onBackClick. reset clears only the four fields and
 * leaves the listeners on the views.
 */
package in.galvador.android.atroveran.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainCalendarFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.galvador.android.atroveran.fragments.MainCalendarFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // a layout lacking any of these views stops injection at that lookup.
    view = finder.findRequiredView(source, in.galvador.android.atroveran.R.id.sliding_layer, "field 'mSlidingLayer'");
    target.mSlidingLayer = (com.slidinglayer.SlidingLayer) view;
    view = finder.findRequiredView(source, in.galvador.android.atroveran.R.id.menu_date_text_view, "field 'mMenuDateTextView'");
    target.mMenuDateTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, in.galvador.android.atroveran.R.id.text_month, "field 'mTextMonth'");
    target.mTextMonth = (android.widget.TextView) view;
    view = finder.findRequiredView(source, in.galvador.android.atroveran.R.id.grid_calendar, "field 'mGridCalendar'");
    target.mGridCalendar = (android.widget.GridView) view;
    // Both arrows share the same target method; changeMonth tells them apart by the clicked view's
    // id.
    view = finder.findRequiredView(source, in.galvador.android.atroveran.R.id.action_before, "method 'changeMonth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeMonth(p0);
        }
      });
    view = finder.findRequiredView(source, in.galvador.android.atroveran.R.id.action_next, "method 'changeMonth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeMonth(p0);
        }
      });
    view = finder.findRequiredView(source, in.galvador.android.atroveran.R.id.menu_back_btn, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackClick(p0);
        }
      });
  }

  public static void reset(in.galvador.android.atroveran.fragments.MainCalendarFragment target) {
    target.mSlidingLayer = null;
    target.mMenuDateTextView = null;
    target.mTextMonth = null;
    target.mGridCalendar = null;
  }
}

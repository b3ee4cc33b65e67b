/*
 * Binds MainPreferencesFragment to its layout. inject looks up the home button and the title by
 * id, stores them in mHome and mTitle, and sends home clicks through a debouncing listener to the
 * fragment's onClick.
 */
package in.galvador.android.atroveran.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.galvador.android.atroveran.R;

public class MainPreferencesFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MainPreferencesFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.home, "field 'mHome' and method 'onClick'");
        target.mHome = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        target.mTitle = (TextView) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    }

    /**
     * reset drops both view references, so the fragment holds no views that belong to a layout it
     * no longer shows.
     */
    public static void reset(MainPreferencesFragment target) {
        target.mHome = null;
        target.mTitle = null;
    }
}

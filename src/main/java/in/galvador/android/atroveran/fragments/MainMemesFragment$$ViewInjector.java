/*
 * Binds MainMemesFragment to its layout. inject finds the home button and the title by id, stores
 * them in mHome and mTitle, and sends home clicks to the fragment's onClick. reset clears both
 * fields.
 */
package in.galvador.android.atroveran.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.galvador.android.atroveran.R;

public class MainMemesFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MainMemesFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.home, "field 'mHome' and method 'onClick'");
        target.mHome = (ImageButton) view;
        // The click goes through a DebouncingOnClickListener, so a rapid double tap calls onClick
        // once rather than popping twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        target.mTitle = (TextView) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    }

    public static void reset(MainMemesFragment target) {
        target.mHome = null;
        target.mTitle = null;
    }
}

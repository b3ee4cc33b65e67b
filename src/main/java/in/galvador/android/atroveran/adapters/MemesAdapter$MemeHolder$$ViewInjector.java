/*
 * Binds the view with id image to MemesAdapter.MemeHolder.meme, failing if it is absent, and reset
 * clears that field.
 */
package in.galvador.android.atroveran.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.galvador.android.atroveran.R;

public class MemesAdapter$MemeHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MemesAdapter.MemeHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'meme'");
    target.meme = (ImageView) view;
  }

  public static void reset(MemesAdapter.MemeHolder target) {
    target.meme = null;
  }
}

/*
 * Connects a SelectedMemeFragment to the views of its inflated layout. inject looks up each view
 * by id in source through the Finder, casts it to the type of the matching field and assigns it,
 * and hooks the share and OK buttons to the fragment's click handlers. reset drops the field
 * references again.
 */
package in.galvador.android.atroveran.fragments.memes;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.marvinlabs.widget.aspectratio.ConstrainedImageView;

import in.galvador.android.atroveran.R;

public class SelectedMemeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectedMemeFragment target, Object source) {
    View view;
    // Each lookup passes a description naming the field or method that needs the view, so a layout
    // without that id fails with a message saying what was missing.
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (ConstrainedImageView)view;
    view = finder.findRequiredView(source, R.id.text_meme, "field 'mTextMeme'");
    target.mTextMeme = (EditText)view;
    view = finder.findRequiredView(source, R.id.characters_left, "field 'mCharactersLeft'");
    target.mCharactersLeft = (TextView)view;
    view = finder.findRequiredView(source, R.id.text_meme_final, "field 'mTextMemeFinal'");
    target.mTextMemeFinal = (TextView)view;
    view = finder.findRequiredView(source, R.id.image_frame, "field 'mImageFrame'");
    target.mImageFrame = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.control_edit, "field 'mControlEdit'");
    target.mControlEdit = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.btn_share, "field 'mBtnShare' and method 'shareClick'");
    target.mBtnShare = (Button)view;
    // The debouncing listener keeps a quick double tap from starting two shares at once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.shareClick(view);
        }
      });
    // The OK button only gets a click handler; the fragment keeps no field for it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'okClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.okClick(view);
        }
      });
  }

  /**
   * Nulls the same seven fields that inject assigns, so the fragment holds no views once its
   * layout is gone.
   */
  public static void reset(SelectedMemeFragment target) {
    target.mImage = null;
    target.mTextMeme = null;
    target.mCharactersLeft = null;
    target.mTextMemeFinal = null;
    target.mImageFrame = null;
    target.mControlEdit = null;
    target.mBtnShare = null;
  }
}

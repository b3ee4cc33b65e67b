/*
 * Checks the memes tab: a grid fragment listing four drawables, an editor fragment opened by
 * tapping one of them, and sharing the captioned result. Both screens live in the tab's child
 * fragment manager under their own tags, and the tab's home button and title change with the
 * screen that is showing. The main test follows one path from grid to editor, then caption, then
 * share intent, and back to the grid.
 */
package in.galvador.android.atroveran;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import in.galvador.android.atroveran.fragments.memes.SelectMemesFragment;
import in.galvador.android.atroveran.fragments.memes.SelectedMemeFragment;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meme grid, the caption editor and sharing. */
public class MemesTest extends AppTestCase {

    /**
     * Expected drawables in grid order; position i in the grid must show MEMES[i].
     */
    private static final int[] MEMES = {R.drawable.meme_1, R.drawable.meme_2, R.drawable.meme_3, R.drawable.meme_4};

    /**
     * Set by openMemesTab, which each test must call before any helper below, since they all read
     * tab.
     */
    private MainActivity main;
    private Fragment tab;

    private void openMemesTab() {
        main = startMain();
        tab = openTab(main, 1);
    }

    /** Taps the grid's item at this position and returns the editor's view. */
    private View tapMeme(int position) {
        GridView grid = grid();
        // Passes the cell's view, its position, and the position again as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(0);
        // The idle above lets the editor's fragment transaction run; without it this lookup would
        // find no fragment.
        return tab.getChildFragmentManager().findFragmentByTag(SelectedMemeFragment.TAG).getView();
    }

    private GridView grid() {
        // The grid fragment's root view is the GridView itself, so getView is cast directly.
        return (GridView) tab.getChildFragmentManager().findFragmentByTag(SelectMemesFragment.TAG).getView();
    }

    private static int resourceOf(ImageView image) {
        // Reads through the shadow which resource the drawable was created from, because comparing
        // Drawable objects would not identify the image.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedMemeGetsCaptionAndIsSharedAsJpegThenHomeReturnsToGrid() throws Exception {
        openMemesTab();
        View home = tab.getView().findViewById(R.id.home);
        TextView title = (TextView) tab.getView().findViewById(R.id.title);
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(main.getString(R.string.title_memes), title.getText().toString());
        GridView grid = grid();
        // One child per meme shows every item was laid out.
        assertEquals(MEMES.length, grid.getChildCount());
        for (int i = 0; i < MEMES.length; i++) {
            assertEquals(MEMES[i], resourceOf((ImageView) grid.getChildAt(i).findViewById(R.id.image)));
        }

        View editor = tapMeme(2);
        assertEquals(MEMES[2], resourceOf((ImageView) editor.findViewById(R.id.image)));
        assertEquals(View.VISIBLE, home.getVisibility());
        TextView left = (TextView) editor.findViewById(R.id.characters_left);
        // The counter starts at 140 for an empty caption.
        assertEquals(main.getString(R.string.meme_characters_left, 140), left.getText().toString());

        String caption = "Tomei p\u00edlula";
        ((EditText) editor.findViewById(R.id.text_meme)).setText(caption);
        // The caption has 12 characters, the escaped accented letter counting as one, so 140 - 12
        // leaves 128; this shows the counter follows the text as it is set.
        assertEquals(main.getString(R.string.meme_characters_left, 128), left.getText().toString());
        click(editor.findViewById(R.id.btn_ok));
        TextView onImage = (TextView) editor.findViewById(R.id.text_meme_final);
        assertEquals(View.VISIBLE, onImage.getVisibility());
        assertEquals(caption, onImage.getText().toString());
        // After OK the editing controls hide and the share button appears.
        assertEquals(View.GONE, editor.findViewById(R.id.control_edit).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_share).getVisibility());

        click(editor.findViewById(R.id.btn_share));
        // Sharing goes through a chooser; the actual send intent travels as its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(caption, share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream extra is a file Uri, so its path opens the written image directly.
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(start));
        }
        // FF D8 is the JPEG start-of-image marker, confirming the shared file was written as a
        // JPEG.
        assertEquals((byte) 0xFF, start[0]);
        assertEquals((byte) 0xD8, start[1]);

        click(home);
        // Home pops the editor fragment, so its tag no longer resolves.
        assertNull(tab.getChildFragmentManager().findFragmentByTag(SelectedMemeFragment.TAG));
        assertTrue(grid().isShown());
        assertEquals(View.GONE, home.getVisibility());
    }

    @Test
    public void editorImageKeepsItsFourByThreeRatioAtFullWidth() {
        openMemesTab();
        View editor = tapMeme(0);
        View image = editor.findViewById(R.id.image);
        assertTrue(image.getWidth() > 0);
        assertEquals(editor.getWidth(), image.getWidth());
        // Integer division: a 480-pixel width needs a 360-pixel height, and 481 would also give
        // 360.
        assertEquals(image.getWidth() * 3 / 4, image.getHeight());
    }
}

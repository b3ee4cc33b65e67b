/*
 * Shows a meme image chosen by drawable resource id, lets the user type a caption while a counter
 * shows how many characters remain, then turns the framed image into a JPEG file and offers it
 * through a share chooser. getInstance puts the resource id in the fragment arguments,
 * onCreateView inflates the layout and binds the views, and onViewCreated loads the image and
 * starts the counter. okClick shows the caption in the final text view, reveals the share button
 * and hides the edit controls. shareClick takes a bitmap of the image frame, saves it to a storage
 * folder and starts the chooser with the file and the caption.
 */
package in.galvador.android.atroveran.fragments.memes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.marvinlabs.widget.aspectratio.ConstrainedImageView;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

import in.galvador.android.atroveran.R;

import java.io.File;
import java.util.Date;

public class SelectedMemeFragment extends Fragment {

    public static final String TAG = SelectedMemeFragment.class.getSimpleName();
    public static final String KEY_MEME = "KEY_MEME";
    private static final String STORAGE_DIR = "AtroveranMemes";

    @InjectView(R.id.image)
    ConstrainedImageView mImage;

    @InjectView(R.id.text_meme)
    EditText mTextMeme;

    @InjectView(R.id.characters_left)
    TextView mCharactersLeft;

    @InjectView(R.id.text_meme_final)
    TextView mTextMemeFinal;

    @InjectView(R.id.image_frame)
    RelativeLayout mImageFrame;

    @InjectView(R.id.control_edit)
    LinearLayout mControlEdit;

    @InjectView(R.id.btn_share)
    Button mBtnShare;

    /**
     * The counter shows this value minus the caption length; with "hello" typed it reads 140 - 5 =
     * 135.
     */
    private static final int MAX_LENGHT = 140;

    private int mMemeRes;

    /**
     * Use this to build the fragment: onViewCreated reads the image id back from these arguments.
     */
    public static SelectedMemeFragment getInstance(int resSelected) {
        SelectedMemeFragment fragment = new SelectedMemeFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MEME, resSelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_memes_selected, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Relies on getInstance having set the arguments; a fragment built with the plain
        // constructor has none, and this call fails.
        mImage.setImageResource(args.getInt(KEY_MEME));
        // Sets the counter once before any typing, because afterTextChanged runs only when the
        // text changes.
        mCharactersLeft.setText(getString(R.string.meme_characters_left, MAX_LENGHT - mTextMeme.getText().toString().length()));
        mTextMeme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Counts from the whole Editable after every edit, so paste and delete update it
                // the same way as typing.
                mCharactersLeft.setText(getString(R.string.meme_characters_left, MAX_LENGHT - s.length()));
            }
        });
    }

    @OnClick(R.id.btn_ok)
    public void okClick(View view) {
        // Moves the caption into the read-only view, then swaps the edit controls for the share
        // button, so sharing is only offered once a caption has been confirmed.
        mTextMemeFinal.setText(mTextMeme.getText());
        mTextMemeFinal.setVisibility(View.VISIBLE);
        mBtnShare.setVisibility(View.VISIBLE);
        mControlEdit.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_share)
    public void shareClick(View view) {
        Storage storage;
        // Uses public external storage when it can be written and falls back to the app's internal
        // storage.
        if(SimpleStorage.isExternalStorageWritable()) {
            storage = SimpleStorage.getExternalStorage();
        } else {
            storage = SimpleStorage.getInternalStorage(getActivity());
        }
        // The bitmap comes from the frame's drawing cache, so it holds what the frame currently
        // draws, not just the source image.
        mImageFrame.buildDrawingCache();
        Bitmap bitmap = mImageFrame.getDrawingCache();
        // The millisecond timestamp gives each share its own file name, so an earlier file is not
        // overwritten.
        String fileName = "meme_" + new Date().getTime() + ".jpg";
        // createDirectory runs only when the folder is missing; the error toast shows only if the
        // folder is missing and also could not be made.
        if(!storage.isDirectoryExists(STORAGE_DIR) && !storage.createDirectory(STORAGE_DIR)) {
            Toast.makeText(getActivity(), getString(R.string.erro_share_file), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // When createFile returns false the method ends without a chooser or a message.
                if(storage.createFile(STORAGE_DIR, fileName, bitmap)) {
                    File file = storage.getFile(STORAGE_DIR, fileName);
                    Uri uri = Uri.fromFile(file);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // The caption goes out as text alongside the image, for apps that accept both.
                    share.putExtra(Intent.EXTRA_TEXT, mTextMemeFinal.getText().toString());
                    startActivity(Intent.createChooser(share, getString(R.string.share_meme)));
                }
            } catch(RuntimeException e) {
                Toast.makeText(getActivity(), getString(R.string.erro_share_file), Toast.LENGTH_SHORT).show();
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}

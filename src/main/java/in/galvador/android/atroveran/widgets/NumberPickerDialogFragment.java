/*
 * Shows a dialog that holds one NumberPicker and sends the chosen number out through the default
 * EventBus instead of a callback. getInstance stores the start value and range as fragment
 * arguments, and onCreateDialog reads them back each time the dialog is built. The OK button posts
 * a NumberPickerEvent that carries the picked value and the view ID from the arguments. Cancel
 * closes the dialog without posting anything.
 */
package in.galvador.android.atroveran.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.events.NumberPickerEvent;

public class NumberPickerDialogFragment extends DialogFragment {

    /**
     * ARG_TITLE is passed to setTitle(int), so it must hold a string resource ID rather than text.
     */
    public static final String ARG_VALUE = "NPDF_VALUE";
    public static final String ARG_MAX_VALUE = "NPDF_MAX_VALUE";
    public static final String ARG_MIN_VALUE = "NPDF_MIN_VALUE";
    public static final String ARG_TITLE = "NPDF_TITLE";
    public static final String ARG_VIEW_ID = "NPDF_VIEW_ID";

    private NumberPicker mNumberPicker;
    private int mValue;
    private int mMaxValue;
    private int mMinValue;
    private int mResTitle;
    /**
     * This ID is sent back unchanged in the event, so a subscriber can tell which caller the value
     * belongs to.
     */
    private int mViewID;

    /**
     * Only value, max and min are stored here. Callers that want a title or a view ID must add
     * ARG_TITLE and ARG_VIEW_ID to the arguments themselves, or -1 is used for both (no title).
     */
    public static NumberPickerDialogFragment getInstance(int value, int maxValue, int minValue) {
        NumberPickerDialogFragment instance = new NumberPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt (ARG_VALUE, value);
        args.putInt (ARG_MAX_VALUE, maxValue);
        args.putInt (ARG_MIN_VALUE, minValue);
        instance.setArguments (args);
        return instance;
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder (getActivity (), getTheme ());

        Bundle args = getArguments ();
        // A stored 0 is treated as "not set": each of value, max and min that is 0 is skipped
        // below, and the NumberPicker keeps its own setting for it.
        mValue = args.getInt(ARG_VALUE, 0);
        mMaxValue = args.getInt (ARG_MAX_VALUE, 0);
        mMinValue = args.getInt (ARG_MIN_VALUE, 0);
        mResTitle = args.getInt (ARG_TITLE, -1);
        mViewID = args.getInt (ARG_VIEW_ID, -1);

        mNumberPicker = new NumberPicker (getActivity ());
        mNumberPicker.setFocusable (false);
        // The range must be set first, otherwise the value is clamped to the default range
        if (mMaxValue != 0 ) mNumberPicker.setMaxValue (mMaxValue);
        // Example: max 10, min 1 and value 5 set the range 1..10 first and then select 5.
        if (mMinValue != 0 ) mNumberPicker.setMinValue (mMinValue);
        if (mValue != 0 ) mNumberPicker.setValue (mValue);

        // The picker wraps its content and is centred inside a frame that fills the dialog, so it
        // sits in the middle of the dialog.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                    Gravity.CENTER);
        mNumberPicker.setLayoutParams (lp);

        FrameLayout layout = new FrameLayout (getActivity ());
        layout.setLayoutParams (new FrameLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView (mNumberPicker);
        builder.setView (layout);

        // -1 is the default when no ARG_TITLE was supplied, and in that case the dialog has no
        // title.
        if (mResTitle != -1) builder.setTitle (mResTitle);
        builder.setPositiveButton (android.R.string.ok,
                new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is read when OK is clicked, so it reflects where the user left
                        // the picker.
                        EventBus.getDefault ().post (
                                new NumberPickerEvent (mNumberPicker.getValue (),
                                        mViewID));
                    }
                }
        );
        builder.setNegativeButton (android.R.string.cancel,
                new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling closes the dialog without posting an event, so subscribers
                        // receive nothing.
                        getDialog ().cancel ();
                    }
                }
        );

        return builder.create ();

    }
}

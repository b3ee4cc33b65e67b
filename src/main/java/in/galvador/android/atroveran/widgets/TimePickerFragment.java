/*
 * Shows a TimePickerDialog seeded from the fragment's arguments and reports the chosen time as a
 * TimePickerEvent on the default EventBus instead of calling back to the caller. The fragment is
 * its own OnTimeSetListener, so the dialog built in onCreateDialog leads straight to onTimeSet.
 */
package in.galvador.android.atroveran.widgets;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.events.TimePickerEvent;

/**
 * Time picker opened at the HOUR_OF_DAY and MINUTE arguments. The picked time goes out as a
 * TimePickerEvent.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public static final String ARG_HOUR_OF_DAY = "HOUR_OF_DAY";
    public static final String ARG_MINUTE = "MINUTE";

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown; Bundle.getInt returns 0 for a missing
        // key, so an absent ARG_MINUTE opens at minute 0.
        Bundle args = getArguments();
        // The 12/24-hour display follows the device setting, but hourOfDay is 0 to 23 both going
        // in and coming back.
        return new TimePickerDialog(getActivity(), this, args.getInt(ARG_HOUR_OF_DAY), args.getInt(ARG_MINUTE),
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        EventBus.getDefault().post(new TimePickerEvent(hourOfDay, minute));
    }
}

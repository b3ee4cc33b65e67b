/*
 * Lets the user view and edit the note for one calendar day. onCreate turns the "DATE_TIME"
 * argument (or today) into a day, loads the NOTE event stored for that day or builds a new unsaved
 * one, and onCreateView copies that event into the form. Tapping the time field opens a
 * TimePickerFragment, whose TimePickerEvent comes back over EventBus while the fragment is
 * registered between onStart and onStop. OK checks the fields, saves the event through the DAO,
 * creates or updates the matching calendar entry through Utils and posts CalendarUpdatedEvent.
 * Cancel only posts a CANCELAR ActionButtonEvent.
 */
package in.galvador.android.atroveran.fragments.calendario;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.data.DatabaseHelper;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.events.ActionButtonEvent;
import in.galvador.android.atroveran.events.CalendarUpdatedEvent;
import in.galvador.android.atroveran.events.TimePickerEvent;
import in.galvador.android.atroveran.preferences.PreferenceManager;
import in.galvador.android.atroveran.utils.Utils;
import in.galvador.android.atroveran.widgets.TimePickerFragment;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotaFragment extends Fragment {
    public static final String TAG = NotaFragment.class.getSimpleName();

    @InjectView(R.id.edit_day) TextView mEditDay;
    @InjectView(R.id.edit_time) TextView mEditTime;
    @InjectView(R.id.edit_description) EditText mEditDescription;
    @InjectView(R.id.switch_alerta) SwitchCompat mSwitchAlerta;
    @InjectView(R.id.btn_cancelar) Button mBtnCancelar;
    @InjectView(R.id.btn_ok) Button mBtnOk;

    private DatabaseHelper mDatabaseHelper;
    private Dao<Event, Long> mEventDao;

    private PreferenceManager mPreferenceManager;

    private Date mSelectedDate;
    private Event mEvento;
    private boolean mControlAlerta;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built only once per instance here and is released in onDestroy, so the DAO
        // taken from it is valid only between those two callbacks.
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(getActivity());
        }
        mEventDao = mDatabaseHelper.getEventDao();

        mPreferenceManager = PreferenceManager.getDefault(getActivity().getApplicationContext());

        // The argument must use this same "yyyy-MM-dd" pattern. Parsing a day-only string gives
        // midnight local time, so the query below matches only notes whose DATE_START is that
        // exact midnight value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Bundle args = getArguments();
        String dateDefult = sdf.format(new Date());
        if (args != null) {
            dateDefult = args.getString("DATE_TIME", dateDefult);
        }
        try {
            // If parsing fails, mSelectedDate stays null, and both the query and the new event use
            // null as the day.
            mSelectedDate = sdf.parse(dateDefult);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            // queryForFirst returns the first matching row or null, so this screen edits at most
            // one note per day.
            mEvento = mEventDao.queryBuilder().where()
                    .eq("TYPE", Event.EventType.NOTE).and()
                    .eq("DATE_START", mSelectedDate)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This also runs when the query threw, so the form always has an event to show; the new
        // event has no id until onOk saves it.
        if (mEvento == null) {
            mEvento = new Event();
            mEvento.DATE_START = mSelectedDate;
            mEvento.TYPE = Event.EventType.NOTE;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDatabaseHelper.close();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendario_nota, container, false);
        ButterKnife.inject(this, rootView);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        mEditDay.setText(sdf.format(mEvento.DATE_START));

        // The switch starts from the stored preference, which defaults to true. Toggling it
        // changes only mControlAlerta, which onOk copies into ALERTA.
        mControlAlerta = mPreferenceManager.getBoolean("KEY_CONTROL_NOTAS").getOr(true);
        mSwitchAlerta.setChecked(mControlAlerta);

        // A note without a stored time starts at 9 hours and 0 minutes, formatted with the same
        // format_time resource that onEvent uses.
        mEditTime.setText(
                (mEvento.TIME == null) ?
                String.format(getString(R.string.format_time), 9, 0) :
                mEvento.TIME);

        mEditDescription.setText(mEvento.DESCRIPTION);

        return rootView;
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnClick(R.id.edit_time)
    public void timePicker(final View view) {
        // The field text must be two integers separated by a colon. The picker is seeded with the
        // current hour and minute.
        String[] horario = mEditTime.getText().toString().split(":");
        Bundle args = new Bundle();
        args.putInt("HOUR_OF_DAY", Integer.valueOf(horario[0]));
        args.putInt("MINUTE", Integer.valueOf(horario[1]));

        DialogFragment newFragment = new TimePickerFragment();
        newFragment.setArguments(args);
        newFragment.show(getChildFragmentManager(), "timePicker");
    }

    /**
     * EventBus finds this handler by its onEvent name and delivers to it only while the fragment
     * is registered.
     */
    public void onEvent(TimePickerEvent event) {
        mEditTime.setText(String.format(getString(R.string.format_time), event.hourOfDay, event.minute));
    }

    @OnCheckedChanged(R.id.switch_alerta)
    public void onChangeAlerta(boolean isChecked) {
        mControlAlerta = isChecked;
    }

    @OnClick(R.id.btn_cancelar)
    public void onCancel(final View view) {
        EventBus.getDefault().post(new ActionButtonEvent(ActionButtonEvent.Action.CANCELAR));
    }

    @OnClick(R.id.btn_ok)
    public void onOk(final View view) {
        boolean passou = true;
        String time, description;
        time = mEditTime.getText().toString();
        description = mEditDescription.getText().toString();

        // Both the time and the description must contain non-blank text; otherwise only a toast is
        // shown and nothing is saved.
        if (time == null || time.trim().isEmpty()) {
            passou = false;
        }
        if (description == null || description.trim().isEmpty()) {
            passou = false;
        }
        if (!passou) {
            Toast.makeText(getActivity(), R.string.erro_campos, Toast.LENGTH_SHORT).show();
        } else {
            mEvento.TIME = time;
            mEvento.DESCRIPTION = description;
            mEvento.ALERTA = mControlAlerta;

            try {
                // createOrUpdate inserts the event when it has no stored row yet and updates it
                // otherwise; the status tells which path ran.
                Dao.CreateOrUpdateStatus status = mEventDao.createOrUpdate(mEvento);
                if (status.isCreated()) {
                    // The calendar id exists only after the calendar entry has been inserted, so a
                    // second update is needed to write CALENDAR_ID into the row that was just
                    // created.
                    mEvento.CALENDAR_ID = Utils.insertCalendarEvent(getActivity(), mEvento);

                    mEventDao.update(mEvento);

                    Toast.makeText(getActivity(), R.string.msg_evento_criado, Toast.LENGTH_SHORT).show();
                } else {
                    // An existing note rewrites its calendar entry with the new time, description
                    // and alert flag.
                    Utils.updateCalendarEvent(getActivity(), mEvento);

                    Toast.makeText(getActivity(), R.string.msg_evento_atualizado, Toast.LENGTH_SHORT).show();

                }
                // This is posted only after a successful save; on SQLException nothing is posted
                // and no toast appears.
                EventBus.getDefault().post(new CalendarUpdatedEvent(true));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}

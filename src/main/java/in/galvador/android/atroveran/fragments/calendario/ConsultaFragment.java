/*
 * Shows a form for a MEDICAL-type event on one day, loads any stored event for that day and saves
 * it to the local database. onCreate opens its own DatabaseHelper, resolves the day from the
 * arguments and finds or builds the Event, and onCreateView fills the view fields from it. Picked
 * times come back as a TimePickerEvent on the default EventBus, which the fragment receives only
 * between onStart and onStop. onOk copies the form into the same Event, stores it, passes it to
 * Utils' calendar insert or update and posts CalendarUpdatedEvent; onCancel only posts a cancel
 * action.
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

public class ConsultaFragment extends Fragment {
    public static final String TAG = ConsultaFragment.class.getSimpleName();

    @InjectView(R.id.edit_day)
    TextView mEditDay;
    @InjectView(R.id.edit_time)
    TextView mEditTime;
    @InjectView(R.id.edit_description)
    EditText mEditDescription;
    @InjectView(R.id.switch_alerta)
    SwitchCompat mSwitchAlerta;
    @InjectView(R.id.btn_cancelar)
    Button mBtnCancelar;
    @InjectView(R.id.btn_ok)
    Button mBtnOk;

    /**
     * Opened directly in onCreate rather than through OpenHelperManager, so this fragment owns it
     * and closes it in onDestroy.
     */
    private DatabaseHelper mDatabaseHelper;
    /**
     * Midnight of the chosen day, because the yyyy-MM-dd parse carries no time; stays null if
     * parsing fails.
     */
    private Date mSelectedDate;
    /**
     * The event being edited; never null after onCreate, and reused across repeated OK presses.
     */
    private Event mEvento;
    private Dao<Event, Long> mEventDao;
    private PreferenceManager mPreferenceManager;
    /**
     * Alert flag shown by the switch; seeded from the KEY_CONTROL_MEDICOS preference, not from the
     * stored event, and written to the event only on OK.
     */
    private boolean mControlAlerta;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mDatabaseHelper == null)
            mDatabaseHelper = new DatabaseHelper(getActivity());

        mEventDao = mDatabaseHelper.getEventDao();
        mPreferenceManager = PreferenceManager.getDefault(getActivity().getApplicationContext());

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final Bundle args = getArguments();
        // Today formatted the same way, so missing arguments or a missing DATE_TIME key yield
        // today's date.
        String dateDefult = sdf.format(new Date());

        if (args != null) {
            dateDefult = args.getString("DATE_TIME", dateDefult);
        }

        try {
            mSelectedDate = sdf.parse(dateDefult);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {

            // Takes the first MEDICAL event stored for exactly that midnight timestamp; on
            // SQLException mEvento stays null and the fallback below builds a new one.
            mEvento = mEventDao.queryBuilder()
                    .where()
                    .eq("TYPE", Event.EventType.MEDICAL)
                    .and()
                    .eq("DATE_START", mSelectedDate)
                    .queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (mEvento == null) {
            // For a day without a stored event this builds an unsaved event carrying only the date
            // and the MEDICAL type, so TIME and DESCRIPTION start out null.
            mEvento = new Event();
            mEvento.DATE_START = mSelectedDate;
            mEvento.TYPE = Event.EventType.MEDICAL;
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

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_calendario_consulta, container, false);

        ButterKnife.inject(this, rootView);

        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        // The day is shown as dd/MM/yyyy, while the DATE_TIME argument is read as yyyy-MM-dd.
        mEditDay.setText(sdf.format(mEvento.DATE_START));

        mControlAlerta = mPreferenceManager.getBoolean("KEY_CONTROL_MEDICOS")
                .getOr(true);

        mSwitchAlerta.setChecked(mControlAlerta);
        // With no stored time the field shows hour 9 and minute 0 in the R.string.format_time
        // layout; timePicker later parses this text, so the format must keep the hour and the
        // minute as integers separated by a colon.
        mEditTime.setText(mEvento.TIME == null ? String.format(getString(R.string.format_time), 9, 0) : mEvento.TIME);

        // A null description from a new event shows as an empty field.
        mEditDescription.setText(mEvento.DESCRIPTION);

        return rootView;
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop mirrors registering after super.onStart, so onEvent
        // only runs while the injected views are set.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnClick(R.id.edit_time)
    public void timePicker(View v) {
        // Example: the text "14:30" splits into ["14","30"], giving HOUR_OF_DAY 14 and MINUTE 30;
        // text without a colon, or with non-digits, throws here.
        final String[] horario = mEditTime.getText().toString().split(":");

        final Bundle args = new Bundle();
        args.putInt("HOUR_OF_DAY", Integer.valueOf(horario[0]));
        args.putInt("MINUTE", Integer.valueOf(horario[1]));

        final DialogFragment newFragment = new TimePickerFragment();
        newFragment.setArguments(args);
        newFragment.show(getChildFragmentManager(), "timePicker");

    }

    /**
     * EventBus calls this through its onEvent naming convention for any TimePickerEvent posted on
     * the default bus; it only rewrites the field text, and mEvento.TIME is taken from that text
     * on OK.
     */
    public void onEvent(TimePickerEvent event) {
        mEditTime.setText(String.format(getString(R.string.format_time), event.hourOfDay, event.minute));
    }

    @OnCheckedChanged(R.id.switch_alerta)
    public void onChangeAlerta(boolean isChecked) {
        // Kept in memory only; neither the preference nor the stored event changes until onOk.
        mControlAlerta = isChecked;
    }

    @OnClick(R.id.btn_cancelar)
    public void onCancel(View v) {
        // Posts the cancel action only; nothing is written to mEvento or the database.
        EventBus.getDefault().post(new ActionButtonEvent(ActionButtonEvent.Action.CANCELAR));
    }

    @OnClick(R.id.btn_ok)
    public void onOk(View v) {
        boolean passou = true;
        final String time = mEditTime.getText().toString();
        final String description = mEditDescription.getText().toString();

        // A whitespace-only time or description counts as empty; either one rejects the save,
        // shows erro_campos and leaves mEvento unchanged.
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

                // createOrUpdate inserts the row when no row with the event's id exists and
                // updates it otherwise; the returned status picks between creating and updating
                // the calendar entry.
                final Dao.CreateOrUpdateStatus status = mEventDao.createOrUpdate(mEvento);

                if (status.isCreated()) {
                    // The calendar id exists only after the calendar insert, so the row is saved a
                    // second time to store CALENDAR_ID; without this update the stored event would
                    // carry no calendar id.
                    mEvento.CALENDAR_ID = Utils.insertCalendarEvent(getActivity(), mEvento);
                    mEventDao.update(mEvento);

                    Toast.makeText(getActivity(), R.string.msg_evento_criado, Toast.LENGTH_SHORT).show();
                } else {
                    Utils.updateCalendarEvent(getActivity(), mEvento);

                    Toast.makeText(getActivity(), R.string.msg_evento_atualizado, Toast.LENGTH_SHORT).show();
                }

                // A SQLException from any database call skips the toast and this event, even when
                // the calendar step has already run.
                EventBus.getDefault().post(new CalendarUpdatedEvent(true));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}

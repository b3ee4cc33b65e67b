/*
 * Records one body-temperature reading per day as a TBG event. onCreate turns the "DATE_TIME"
 * argument (or today) into a day and loads that day's TBG event, or builds a new one. A seek bar
 * sets the value in tenths of a degree above 35.0, and onProgressChanged writes the result into
 * the label. onOk parses the label back into TEMPERATURE, saves the event and posts
 * CalendarUpdatedEvent; Cancel posts a CANCELAR ActionButtonEvent.
 */
package in.galvador.android.atroveran.fragments.calendario;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.data.DatabaseHelper;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.events.ActionButtonEvent;
import in.galvador.android.atroveran.events.CalendarUpdatedEvent;
import in.galvador.android.atroveran.preferences.PreferenceManager;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TemperaturaFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public static final String TAG = TemperaturaFragment.class.getSimpleName();

    /**
     * Bar progress p stands for (p + 350) / 10 degrees; for example, p = 20 shows 37.0.
     */
    private static final int BASE_BAR_VALUE = 35 * 10;

    @InjectView(R.id.temp_view) TextView mTempView;
    @InjectView(R.id.temp_bar) SeekBar mTempBar;

    private DatabaseHelper mDatabaseHelper;
    private Dao<Event, Long> mEventDao;

    private PreferenceManager mPreferenceManager;

    private Date mSelectedDate;
    private Event mEvento;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(getActivity());
        }
        mEventDao = mDatabaseHelper.getEventDao();

        mPreferenceManager = PreferenceManager.getDefault(getActivity().getApplicationContext());

        // A day-only pattern parses to midnight local time, which is the DATE_START value the
        // query below must match exactly.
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
            // queryForFirst returns the first matching row or null; a null, or a failed query,
            // leads to the new event below.
            mEvento = mEventDao.queryBuilder().where()
                    .eq("TYPE", Event.EventType.TBG).and()
                    .eq("DATE_START", mSelectedDate)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (mEvento == null) {
            mEvento = new Event();
            mEvento.DATE_START = mSelectedDate;
            mEvento.TYPE = Event.EventType.TBG;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDatabaseHelper.close();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendario_tbg, container, false);
        ButterKnife.inject(this, rootView);

        // The listener is set before setProgress, so the label text is filled in from the
        // progress. setProgress does not call back when the progress is unchanged (a stored 35.0
        // gives 0, the bar's start), so the label is also filled in below.
        mTempBar.setOnSeekBarChangeListener(this);

        // A TEMPERATURE of 0 counts as no reading and starts at progress 20 (37.0). A stored 36.55
        // gives 365.5 - 350 = 15.5, which rounds to 16 and shows as 36.6.
        if (mEvento.TEMPERATURE != 0) {
            mTempBar.setProgress(Math.round((mEvento.TEMPERATURE * 10) - BASE_BAR_VALUE));
        } else {
            mTempBar.setProgress(20);
        }
        onProgressChanged(mTempBar, mTempBar.getProgress(), false);
        return rootView;
    }

    @OnClick(R.id.btn_cancelar)
    public void onCancel(final View view) {
        EventBus.getDefault().post(new ActionButtonEvent(ActionButtonEvent.Action.CANCELAR));
    }

    @OnClick(R.id.btn_ok)
    public void onOk(final View view) {
        // The value comes from the label, which onProgressChanged always fills, so TEMPERATURE is
        // saved in the bar's steps of one tenth.
        mEvento.TEMPERATURE = Float.valueOf(mTempView.getText().toString());
        try {
            // Unlike notes, a temperature is saved only to the database; no calendar entry is
            // created or updated.
            Dao.CreateOrUpdateStatus status = mEventDao.createOrUpdate(mEvento);

            if (status.isCreated()) {
                Toast.makeText(getActivity(), R.string.msg_evento_criado, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.msg_evento_atualizado, Toast.LENGTH_SHORT).show();

            }
            EventBus.getDefault().post(new CalendarUpdatedEvent(true));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both the seek bar and onCreateView call this. For example, progress 15 gives 365 / 10f =
        // 36.5, shown as "36.5".
        mTempView.setText(Float.toString((progress + BASE_BAR_VALUE) / 10f));
    }

    /**
     * This and onStopTrackingTouch are required by SeekBar.OnSeekBarChangeListener; touch start
     * and stop need no handling here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}

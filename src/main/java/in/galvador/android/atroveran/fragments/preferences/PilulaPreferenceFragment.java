/*
 * Edits pill-reminder settings (pack size, current day in the pack, reminder time, alert and
 * snooze) and, on OK, stores them and starts a pill control by inserting one PILL Event per day of
 * the pack. onCreate loads preferences, the Event DAO, the selected date and today's pill event.
 * onCreateView then injects the views and fills them from those values. The picker dialogs report
 * back through EventBus onEvent methods, which are registered only between onStart and onStop. The
 * m* fields mirror the UI until savePreferences writes them. While a control is active the pack
 * size and day are locked, and a disable button deletes that pack's events.
 */
package in.galvador.android.atroveran.fragments.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.data.DatabaseHelper;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.events.ActionButtonEvent;
import in.galvador.android.atroveran.events.CalendarUpdatedEvent;
import in.galvador.android.atroveran.events.NumberPickerEvent;
import in.galvador.android.atroveran.events.TimePickerEvent;
import in.galvador.android.atroveran.preferences.PreferenceManager;
import in.galvador.android.atroveran.utils.Utils;
import in.galvador.android.atroveran.widgets.NumberPickerDialogFragment;
import in.galvador.android.atroveran.widgets.TimePickerFragment;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.LocalDateTime;

public class PilulaPreferenceFragment extends Fragment {

    public static final String TAG = PilulaPreferenceFragment.class.getSimpleName();

    /**
     * Filled by the ViewInjector in onCreateView and nulled again in onDestroyView, so they are
     * only usable while the view exists.
     */
    @InjectView(R.id.radio_21)
    RadioButton mRadio21;
    @InjectView(R.id.radio_24)
    RadioButton mRadio24;
    @InjectView(R.id.radio_28)
    RadioButton mRadio28;
    @InjectView(R.id.btn_disable)
    Button mBtnDisable;
    @InjectView(R.id.radio_group)
    RadioGroup mRadioGroup;
    @InjectView(R.id.edit_time)
    TextView mEditTime;
    @InjectView(R.id.edit_day)
    TextView mEditDay;
    @InjectView(R.id.switch_alerta)
    SwitchCompat mSwitchAlerta;
    @InjectView(R.id.switch_soneca)
    SwitchCompat mSwitchSoneca;
    @InjectView(R.id.edit_soneca)
    TextView mEditSoneca;

    /**
     * Today's PILL event, loaded only when a control is active; it stays null otherwise, when no
     * row matches, or when the query throws.
     */
    private Event mEvent;
    private Dao<Event, Long> eventDao;

    /**
     * Pack size (21, 24 or 28). It is the upper bound of the day picker and the number of events
     * savePreferences creates.
     */
    private int mPillNum;
    /**
     * Current day in the pack. It is loaded only when no control is active, so it stays 0 in the
     * other case unless the day picker sets it.
     */
    private int mPillDay;
    private int mPillHour;
    private int mPillMinute;
    /**
     * Snooze value, chosen in the picker within 1..30.
     */
    private int mPillSnoozeTime;

    private boolean mControlAlerta;

    private PreferenceManager mPreferenceManager;

    /**
     * The chosen day at midnight, parsed from a yyyy-MM-dd string; savePreferences counts the
     * pack's start date back from it.
     */
    private Date mSelectedDate;
    /**
     * Whether a pill control already exists, read from KEY_CONTROL_PILL once in onCreate.
     */
    private boolean isControllActive;
    /**
     * Selects the calendar layout instead of the plain one in onCreateView.
     */
    private boolean fromCalendar;
    private DatabaseHelper mDatabaseHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPreferenceManager = PreferenceManager.getDefault(getActivity().getApplicationContext());

        if (mDatabaseHelper == null) {
            // getHelper here is balanced by releaseHelper in onDestroy.
            mDatabaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        }

        eventDao = mDatabaseHelper.getEventDao();

        // The pattern keeps only the date, so the parse yields midnight of that day; a parse
        // failure is only printed and leaves mSelectedDate null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Bundle args = getArguments();
        String dateDefult = sdf.format(new Date());
        // DATE_TIME is optional and defaults to today's date in the same pattern.
        if (args != null) dateDefult = args.getString("DATE_TIME", dateDefult);
        fromCalendar = args != null && args.getBoolean("CALENDAR", false);


        try {
            mSelectedDate = sdf.parse(dateDefult);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        isControllActive = mPreferenceManager.getBoolean(
                "KEY_CONTROL_PILL").getOr(false);

        if (isControllActive) {

            // Queries the range from today 00:00:00.000 to 23:59:59.999; queryForFirst returns the
            // first matching row or null.
            LocalDateTime today = LocalDateTime.fromDateFields(new Date());
            today = today.withTime(0, 0, 0, 0);

            try {
                mEvent = eventDao.queryBuilder()
                        .where()
                        .between("DATE_START", today.toDate(), today.withTime(23, 59, 59, 999).toDate())
                        .and()
                        .eq("TYPE", Event.EventType.PILL)
                        .queryForFirst();
            } catch (SQLException e) {}

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OpenHelperManager.releaseHelper();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means picker results posted while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown on every resume while a control is active; the empty OK handler exists only so the
        // dialog has a button that closes it.
        if(isControllActive) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder
                .setMessage(R.string.msg_controle_pillula)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;

        if (fromCalendar)
            rootView = inflater.inflate(R.layout.fragment_calendario_pilula, container, false);
        else
            rootView = inflater.inflate(R.layout.include_pilula_layout, container, false);

        // Must run before any injected field is touched below.
        ButterKnife.inject(this, rootView);

        // check() also fires the radio button's listener, so onChange21/24/28 runs as well. On
        // first creation mPillDay is still 0 there, so the day clamp does not trigger. A stored
        // value outside the three cases checks no button and leaves mPillNum at 0.
        switch (mPreferenceManager.getInt("KEY_PILL_NUM").getOr(PreferenceManager.DEFAULT_PILL_NUM)) {
            case PreferenceManager.PILL_NUM_21:
                mRadioGroup.check(R.id.radio_21);
                mPillNum = PreferenceManager.PILL_NUM_21;
                break;
            case PreferenceManager.PILL_NUM_24:
                mRadioGroup.check(R.id.radio_24);
                mPillNum = PreferenceManager.PILL_NUM_24;
                break;
            case PreferenceManager.PILL_NUM_28:
                mRadioGroup.check(R.id.radio_28);
                mPillNum = PreferenceManager.PILL_NUM_28;
                break;
        }

        // An existing pack keeps its size and day: those inputs are disabled, and the day shown
        // comes from today's event rather than from preferences.
        if(isControllActive) {

            mRadioGroup.setEnabled(false);
            mRadio21.setEnabled(false);
            mRadio24.setEnabled(false);
            mRadio28.setEnabled(false);

            mEditDay.setEnabled(false);
            mBtnDisable.setVisibility(View.VISIBLE);

            if(mEvent != null)
                mEditDay.setText(String.valueOf(mEvent.DAY));

        } else {
            mPillDay = mPreferenceManager.getInt("KEY_PILL_DAY").getOr(PreferenceManager.DEFAULT_PILL_DAY);
            mEditDay.setText(String.valueOf(mPillDay));
        }

        mPillHour = mPreferenceManager.getInt("KEY_PILL_HOUR").getOr(PreferenceManager.DEFAULT_PILL_HOUR);
        mPillMinute = mPreferenceManager.getInt("KEY_PILL_MINUTE").getOr(PreferenceManager.DEFAULT_PILL_MINUTE);
        // The edit_time click handler later splits this text on ':' and parses both halves, so
        // format_time must render the hour and minute as integers separated by a colon.
        mEditTime.setText(String.format(getString(R.string.format_time), mPillHour, mPillMinute));

        mControlAlerta = mPreferenceManager.getBoolean(
                "KEY_CONTROL_ALERTAS").getOr(true);

        boolean alertaValue = mPreferenceManager.getBoolean(
                "KEY_ALERT_PILL").getOr(true);
        mSwitchAlerta.setChecked(alertaValue);

        boolean sonecaValue = mPreferenceManager.getBoolean(
                "KEY_CONTROL_SNOOZE").getOr(false);
        mSwitchSoneca.setChecked(sonecaValue);
        mPillSnoozeTime = mPreferenceManager.getInt(
                "KEY_CONTROL_SNOOZE_TIME").getOr(PreferenceManager.DEFAULT_CONTROL_SNOOZE_TIME);

        // Alerts off forces snooze off. setChecked(false) also fires onChangeSoneca(false), which
        // clears the snooze text.
        if (!alertaValue) {
            mSwitchSoneca.setChecked(false);
            mSwitchSoneca.setEnabled(false);
            mEditSoneca.setEnabled(false);
        }

        // The snooze text is shown only when snooze is on; otherwise it stays empty.
        if (mSwitchSoneca.isChecked()) {
            mEditSoneca.setText(String.format(getString(R.string.format_snooze), mPillSnoozeTime));
        }

        return rootView;
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnClick({R.id.btn_cancelar, R.id.btn_ok, R.id.edit_day, R.id.edit_soneca, R.id.edit_time, R.id.btn_disable})
    public void onClick(View view) {
        // Disabled views are ignored, for example edit_day while a control is active.
        if (view.isEnabled()) {
            switch (view.getId()) {
                case R.id.btn_cancelar: {
                    EventBus.getDefault().post(new ActionButtonEvent(ActionButtonEvent.Action.CANCELAR));
                    break;
                }
                case R.id.edit_day: {
                    final Bundle args = new Bundle();

                    // The picker starts at the current day with a range of 1..mPillNum, e.g. 1..21
                    // for a 21-pill pack. NPDF_VIEW_ID comes back in the NumberPickerEvent, so
                    // onEvent knows which field to update.
                    args.putInt("NPDF_VALUE", mPillDay);
                    args.putInt("NPDF_MAX_VALUE", mPillNum);
                    args.putInt("NPDF_MIN_VALUE", 1);
                    args.putInt("NPDF_TITLE", R.string.chose_a_day);
                    args.putInt("NPDF_VIEW_ID", R.id.edit_day);

                    DialogFragment newFragment = new NumberPickerDialogFragment();
                    newFragment.setArguments(args);
                    newFragment.show(getChildFragmentManager(), "numberPicker");
                    break;
                }
                case R.id.edit_soneca: {
                    final Bundle args = new Bundle();

                    args.putInt("NPDF_VALUE", mPillSnoozeTime);
                    args.putInt("NPDF_MAX_VALUE", 30);
                    args.putInt("NPDF_MIN_VALUE", 1);
                    args.putInt("NPDF_TITLE", R.string.chose_a_snooze);
                    args.putInt("NPDF_VIEW_ID", R.id.edit_soneca);

                    DialogFragment newFragment = new NumberPickerDialogFragment();
                    newFragment.setArguments(args);
                    newFragment.show(getChildFragmentManager(), "numberPicker");
                    break;
                }
                case R.id.edit_time: {
                    // Text such as "08:30" splits into "08" and "30", which Integer.valueOf turns
                    // into 8 and 30 for the time picker.
                    String[] horario = mEditTime.getText().toString().split(":");

                    Bundle args = new Bundle();
                    args.putInt("HOUR_OF_DAY", Integer.valueOf(horario[0]));
                    args.putInt("MINUTE", Integer.valueOf(horario[1]));
                    DialogFragment newFragment = new TimePickerFragment();

                    newFragment.setArguments(args);
                    newFragment.show(getChildFragmentManager(), "timePicker");
                    break;
                }
                case R.id.btn_ok: {
                    savePreferences();
                    break;
                }
                case R.id.btn_disable: {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setMessage("Desativar o controle de pílulas corrente?")
                            .setPositiveButton(R.string.disable, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The stored reference identifies the current pack; only
                                        // PILL events carrying it are deleted.
                                        long pillRef = mPreferenceManager.getLong("KEY_PILL_REF").getOr(0L);

                                        DeleteBuilder<Event, Long> delBuilder = eventDao.deleteBuilder();
                                        delBuilder.where().eq("TYPE", Event.EventType.PILL).and().eq("PILL_REF",  pillRef);

                                        // Preferences are reset only when at least one row was
                                        // deleted; a thrown SQLException skips the reset, and the
                                        // dialog stays up.
                                        if (delBuilder.delete() > 0) {

                                            // One apply writes all three values: control off, day
                                            // back to default, last day cleared.
                                            mPreferenceManager.getBoolean("KEY_CONTROL_PILL")
                                                    .put(false)
                                                    .getInt("KEY_PILL_DAY")
                                                    .put(PreferenceManager.DEFAULT_PILL_DAY)
                                                    .getLong("KEY_CONTROL_PILL_LAST_DAY")
                                                    .put(0L)
                                                    .apply();

                                            dialog.dismiss();
                                            Toast.makeText(getActivity(),
                                                    "Controle de pílulas desativado!", Toast.LENGTH_SHORT).show();
                                            // Posts the same action as the cancel button, so the
                                            // host leaves this screen.
                                            EventBus.getDefault().post(new ActionButtonEvent(ActionButtonEvent.Action.CANCELAR));
                                        }
                                    } catch (SQLException sqle) {}
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    break;
                }
                default:
                    break;
            }
        }
    }

    private void savePreferences() {

        // The switch states are read straight from the widgets, while the other values come from
        // the fields that the handlers and onEvent keep current.
        mPreferenceManager.getBoolean("KEY_CONTROL_ALERTAS").put(mControlAlerta)
        .getInt("KEY_PILL_NUM").put(mPillNum)
        .getInt("KEY_PILL_HOUR").put(mPillHour)
        .getInt("KEY_PILL_MINUTE").put(mPillMinute)
        .getBoolean("KEY_ALERT_PILL").put(mSwitchAlerta.isChecked())
        .getBoolean("KEY_CONTROL_SNOOZE").put(mSwitchSoneca.isChecked())
        .getInt("KEY_CONTROL_SNOOZE_TIME").put(mPillSnoozeTime)
                .apply();

        // A new pack is created only when no control exists; while one is active, only the
        // settings above are saved.
        if(! isControllActive) {

            // With the day field at 5, passaram is 4, so the pack starts 4 days before the
            // selected date. Days 1 to 4 are marked DONE, and day 5 onward falls on the selected
            // date and later.
            LocalDateTime dateStart = LocalDateTime.fromDateFields(mSelectedDate);
            int atual = Integer.valueOf(mEditDay.getText().toString());
            int passaram = atual - 1;

            // the first pill of the pack was taken (atual - 1) days before the selected date
            dateStart = dateStart.minusDays(passaram);

            Event pill;
            // The new pack's reference is the last stored one plus one, so the first pack gets 1.
            long pillRef = mPreferenceManager.getLong("KEY_PILL_REF")
                    .getOr(0L) + 1;

            for(int i = 1; i <= mPillNum; i ++) {

                pill = new Event();
                // Each event spans one whole day, from midnight (mSelectedDate has no time part)
                // to 23:59:59.999.
                pill.DATE_START = dateStart.toDate();
                pill.DATE_END = dateStart.withTime(23, 59, 59, 999).toDate();
                pill.TYPE = Event.EventType.PILL;
                pill.DAY = i;
                pill.PILL_REF = pillRef;

                if(i < atual)
                    pill.DONE = true;
                else
                    pill.DONE = false;

                // A failed insert is skipped, and the loop goes on with the next day.
                try {
                    eventDao.create(pill);
                } catch (SQLException sqle) {}

                // After the loop dateStart is the day after the last pill; for a 28-pill pack it
                // is start + 28 days, and it is stored as KEY_CONTROL_PILL_LAST_DAY.
                dateStart = dateStart.plusDays(1);
            }

            mPreferenceManager.getBoolean("KEY_CONTROL_PILL").put(true)
                    .getInt("KEY_PILL_DAY").put(Integer.valueOf(mEditDay.getText().toString()))
                    .getLong("KEY_CONTROL_PILL_LAST_DAY").put(dateStart.toDate().getTime())
                    .getLong("KEY_PILL_REF").put(pillRef)
                    .apply();

            EventBus.getDefault().post(new CalendarUpdatedEvent(true));
        }

        Toast.makeText(getActivity(), getString(R.string.preference_save), Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new ActionButtonEvent(ActionButtonEvent.Action.CANCELAR));
        // Runs last, after all preference writes and event inserts.
        Utils.createAlarmManager(getActivity().getApplicationContext());
    }

    /**
     * Uncheck events are ignored. Switching to 21 while the day is 25 clamps the day to 21, so it
     * stays within the new pack.
     */
    @OnCheckedChanged(R.id.radio_21)
    public void onChange21(boolean checked) {
        if (checked) {
            mPillNum = PreferenceManager.PILL_NUM_21;
            if (mPillDay > PreferenceManager.PILL_NUM_21) {
                mPillDay = PreferenceManager.PILL_NUM_21;
                mEditDay.setText(String.valueOf(PreferenceManager.PILL_NUM_21));
            }
        }
    }

    @OnCheckedChanged(R.id.radio_24)
    public void onChange24(boolean checked) {
        if (checked) {
            mPillNum = PreferenceManager.PILL_NUM_24;
            if (mPillDay > PreferenceManager.PILL_NUM_24) {
                mPillDay = PreferenceManager.PILL_NUM_24;
                mEditDay.setText(String.valueOf(PreferenceManager.PILL_NUM_24));
            }
        }
    }

    @OnCheckedChanged(R.id.radio_28)
    public void onChange28(boolean checked) {
        if (checked) {
            mPillNum = PreferenceManager.PILL_NUM_28;
            if (mPillDay > PreferenceManager.PILL_NUM_28) {
                mPillDay = PreferenceManager.PILL_NUM_28;
                mEditDay.setText(String.valueOf(PreferenceManager.PILL_NUM_28));
            }
        }
    }

    /**
     * mControlAlerta follows this switch only when the stored KEY_CONTROL_ALERTAS is false;
     * otherwise it keeps the value loaded in onCreateView.
     */
    @OnCheckedChanged(R.id.switch_alerta)
    public void onChangeAlerta(boolean checked) {
        if (checked) {
            mSwitchSoneca.setEnabled(true);

            if (!mPreferenceManager.getBoolean("KEY_CONTROL_ALERTAS").getOr(true))
                mControlAlerta = true;
        } else {
            // Unchecking snooze also fires onChangeSoneca(false). The snooze field stays disabled
            // after alerts come back on until snooze itself is switched on.
            mSwitchSoneca.setChecked(false);
            mSwitchSoneca.setEnabled(false);
            mEditSoneca.setEnabled(false);
            mEditSoneca.setText("");

            if (!mPreferenceManager.getBoolean("KEY_CONTROL_ALERTAS").getOr(true)) {
                mControlAlerta = false;
            }
        }
    }

    @OnCheckedChanged(R.id.switch_soneca)
    public void onChangeSoneca(boolean checked) {
        // Turning snooze on shows the current snooze value, and turning it off clears the text, so
        // save reads the value from mPillSnoozeTime and never from this text.
        if (checked) {
            mEditSoneca.setEnabled(true);
            mEditSoneca.setText(String.format(getString(R.string.format_snooze), mPillSnoozeTime));
        } else {
            mEditSoneca.setEnabled(false);
            mEditSoneca.setText("");
        }
    }

    /**
     * greenrobot EventBus delivers events to public methods named onEvent by parameter type; this
     * handler receives the time picker's result while the fragment is registered.
     */
    public void onEvent(TimePickerEvent event) {
        mEditTime.setText(String.format(getString(R.string.format_time), event.hourOfDay, event.minute));
        mPillHour = event.hourOfDay;
        mPillMinute = event.minute;
    }

    /**
     * view_id is the NPDF_VIEW_ID passed when the picker opened, and other ids are ignored. For
     * edit_day, "%1$d" writes a plain integer, which savePreferences later parses.
     */
    public void onEvent(NumberPickerEvent event) {
        switch (event.view_id) {
            case R.id.edit_day: {
                mEditDay.setText(String.format("%1$d", event.value));
                mPillDay = event.value;
                break;
            }
            case R.id.edit_soneca: {
                mEditSoneca.setText(String.format(getString(R.string.format_snooze), event.value));
                mPillSnoozeTime = event.value;
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and nulls the injected fields.
        ButterKnife.reset(this);
    }
}

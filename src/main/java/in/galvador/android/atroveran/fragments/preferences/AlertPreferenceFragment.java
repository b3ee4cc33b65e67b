/*
 * Edits alert preferences: a master switch that turns off and locks four category switches and a
 * snooze switch, plus a snooze time picked in a number picker dialog. onCreate gets the
 * PreferenceManager that onCreateView then reads to fill the switches and mPillSnoozeTime, so it
 * must run first. Switch changes only alter the screen, and nothing is written until OK calls
 * savePreferences; Cancel posts an ActionButtonEvent without writing anything. The fragment is
 * registered on the EventBus between onStart and onStop, and during that window onEvent takes
 * NumberPickerEvent results that update the snooze time.
 */
package in.galvador.android.atroveran.fragments.preferences;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.events.ActionButtonEvent;
import in.galvador.android.atroveran.events.NumberPickerEvent;
import in.galvador.android.atroveran.preferences.PreferenceManager;
import in.galvador.android.atroveran.widgets.NumberPickerDialogFragment;

public class AlertPreferenceFragment extends Fragment {
    public static final String TAG = AlertPreferenceFragment.class.getSimpleName();

    @InjectView(R.id.switch_alerta)
    SwitchCompat mSwitchAlerta;
    @InjectView(R.id.switch_notas)
    SwitchCompat mSwitchNotas;
    @InjectView(R.id.switch_medicos)
    SwitchCompat mSwitchMedicos;
    @InjectView(R.id.switch_tbg)
    SwitchCompat mSwitchTbg;
    @InjectView(R.id.switch_pilula)
    SwitchCompat mSwitchPilula;
    @InjectView(R.id.switch_soneca)
    SwitchCompat mSwitchSoneca;
    @InjectView(R.id.edit_soneca)
    TextView mEditSoneca;

    /**
     * Set in onCreate and used in onCreateView for reading and in savePreferences for writing.
     */
    private PreferenceManager mPreferenceManager;
    /**
     * Kept in memory only: loaded in onCreateView, changed by onEvent and stored only when
     * savePreferences runs.
     */
    private int mPillSnoozeTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context lets the manager outlive this fragment's activity.
        mPreferenceManager = PreferenceManager.getDefault(getActivity().getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onEvent receives NumberPickerEvent only while registered, so results posted after onStop
        // are not seen.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preference_alertas, container, false);
        ButterKnife.inject(this, rootView);
        // Falls back to the PreferenceManager default when no snooze time has been saved yet.
        mPillSnoozeTime = mPreferenceManager.getInt("KEY_CONTROL_SNOOZE_TIME").getOr(PreferenceManager.DEFAULT_CONTROL_SNOOZE_TIME);
        // The master switch and the four categories default to on when nothing is stored, while
        // snooze defaults to off.
        Boolean value = mPreferenceManager.getBoolean("KEY_CONTROL_ALERTAS").getOr(true);
        // If this changes the switch's state, the listener bound during inject calls
        // onChangeAlerta with the new value.
        mSwitchAlerta.setChecked(value);
        if(value) {
            mSwitchNotas.setChecked(mPreferenceManager.getBoolean("KEY_CONTROL_NOTAS").getOr(true));
            mSwitchMedicos.setChecked(mPreferenceManager.getBoolean("KEY_CONTROL_MEDICOS").getOr(true));
            mSwitchTbg.setChecked(mPreferenceManager.getBoolean("KEY_CONTROL_TBG").getOr(true));
            mSwitchPilula.setChecked(mPreferenceManager.getBoolean("KEY_ALERT_PILL").getOr(true));
            value = mPreferenceManager.getBoolean("KEY_CONTROL_SNOOZE").getOr(false);
            mSwitchSoneca.setChecked(value);
            if(value) {
                // The snooze time text is filled only when snooze is on; otherwise it keeps its
                // layout text.
                mEditSoneca.setText(String.format(getString(R.string.format_snooze), mPillSnoozeTime));
            }
        } else {
            // Matches what onChangeAlerta(false) does, so a master switch stored as off always
            // shows the other switches off and locked.
            mSwitchNotas.setChecked(false);
            mSwitchNotas.setEnabled(false);
            mSwitchMedicos.setChecked(false);
            mSwitchMedicos.setEnabled(false);
            mSwitchTbg.setChecked(false);
            mSwitchTbg.setEnabled(false);
            mSwitchPilula.setChecked(false);
            mSwitchPilula.setEnabled(false);
            mSwitchSoneca.setChecked(false);
            mSwitchSoneca.setEnabled(false);
            mEditSoneca.setEnabled(false);
            mEditSoneca.setText("");
        }
        return rootView;
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnCheckedChanged(R.id.switch_alerta)
    public void onChangeAlerta(boolean checked) {
        if(checked) {
            mSwitchNotas.setEnabled(true);
            mSwitchMedicos.setEnabled(true);
            mSwitchTbg.setEnabled(true);
            mSwitchPilula.setEnabled(true);
            mSwitchSoneca.setEnabled(true);
            mEditSoneca.setEnabled(true);
        } else {
            mSwitchNotas.setChecked(false);
            mSwitchNotas.setEnabled(false);
            mSwitchMedicos.setChecked(false);
            mSwitchMedicos.setEnabled(false);
            mSwitchTbg.setChecked(false);
            mSwitchTbg.setEnabled(false);
            mSwitchPilula.setChecked(false);
            mSwitchPilula.setEnabled(false);
            // Unchecking the snooze switch also fires onChangeSoneca(false), which clears the
            // snooze text again.
            mSwitchSoneca.setChecked(false);
            mSwitchSoneca.setEnabled(false);
            mEditSoneca.setEnabled(false);
            mEditSoneca.setText("");
        }
    }

    @OnCheckedChanged(R.id.switch_soneca)
    public void onChangeSoneca(boolean checked) {
        if(checked) {
            mEditSoneca.setEnabled(true);
            mEditSoneca.setText(String.format(getString(R.string.format_snooze), mPillSnoozeTime));
        } else {
            mEditSoneca.setEnabled(false);
            mEditSoneca.setText("");
        }
    }

    @OnClick({R.id.btn_cancelar, R.id.btn_ok, R.id.edit_soneca})
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.edit_soneca:
                Bundle bundle = new Bundle();
                // The picker opens at the current snooze time and is limited to values from 1 to
                // 30.
                bundle.putInt("NPDF_VALUE", mPillSnoozeTime);
                bundle.putInt("NPDF_MAX_VALUE", 30);
                bundle.putInt("NPDF_MIN_VALUE", 1);
                bundle.putInt("NPDF_TITLE", R.string.chose_a_snooze);
                // onEvent acts only on events whose view_id is edit_soneca, the same id given to
                // the dialog here.
                bundle.putInt("NPDF_VIEW_ID", R.id.edit_soneca);
                NumberPickerDialogFragment newFragment = new NumberPickerDialogFragment();
                newFragment.setArguments(bundle);
                // The child fragment manager ties the dialog to this fragment rather than to the
                // activity.
                newFragment.show(getChildFragmentManager(), "numberPicker");
                break;
            case R.id.btn_ok:
                savePreferences();
                break;
            case R.id.btn_cancelar:
                // Cancel writes nothing, so switch changes and a newly picked snooze time are not
                // stored.
                EventBus.getDefault().post(new ActionButtonEvent(ActionButtonEvent.Action.CANCELAR));
                break;
        }
    }

    private void savePreferences() {
        // Every chained put goes into one batch that apply commits. All seven values are written,
        // including switches locked as false while the master switch is off.
        mPreferenceManager
                .getBoolean("KEY_CONTROL_ALERTAS").put(mSwitchAlerta.isChecked())
                .getBoolean("KEY_CONTROL_NOTAS").put(mSwitchNotas.isChecked())
                .getBoolean("KEY_CONTROL_MEDICOS").put(mSwitchMedicos.isChecked())
                .getBoolean("KEY_CONTROL_TBG").put(mSwitchTbg.isChecked())
                .getBoolean("KEY_ALERT_PILL").put(mSwitchPilula.isChecked())
                .getBoolean("KEY_CONTROL_SNOOZE").put(mSwitchSoneca.isChecked())
                .getInt("KEY_CONTROL_SNOOZE_TIME").put(mPillSnoozeTime)
                .apply();
        Toast.makeText(getActivity(), getString(R.string.preference_save), Toast.LENGTH_SHORT).show();
        // After saving, the same CANCELAR event that Cancel sends is posted.
        EventBus.getDefault().post(new ActionButtonEvent(ActionButtonEvent.Action.CANCELAR));
    }

    /**
     * Each picked value replaces the shown snooze text and mPillSnoozeTime, but it is stored only
     * if OK is pressed later; events for other view ids are ignored.
     */
    public void onEvent(NumberPickerEvent event) {
        switch(event.view_id) {
            case R.id.edit_soneca:
                mEditSoneca.setText(String.format(getString(R.string.format_snooze), event.value));
                mPillSnoozeTime = event.value;
                break;
        }
    }
}

/*
 * Lets the user edit the first and last TBG day and the TBG switch, committing them to shared
 * preferences only on OK. onCreate gets the preference singleton, and onCreateView loads stored
 * values or defaults into fields and views. Edits stay in fields until savePreferences writes
 * them. Tapping a day field opens a 1 to 31 number picker whose result comes back as a
 * NumberPickerEvent through EventBus. That event reaches onEvent only between onStart and onStop.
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

public class TabelinhaPreferenceFragment extends Fragment {

    public static final String TAG = TabelinhaPreferenceFragment.class.getSimpleName();
    // Preferência sobre o Alerta
    private boolean mControlAlerta;
    // Preferência para o primeiro dia da TBG
    private int mTBGFirstDay;
    // Preferência para o último dia da TBG
    private int mTBGLastDay;
    // Preferências
    private PreferenceManager mPreferenceManager;
    // Ferramentas
    @InjectView(R.id.edit_first_day) TextView mEditFirstDay ;
    @InjectView(R.id.edit_last_day) TextView mEditLastDay ;
    @InjectView(R.id.switch_controle) SwitchCompat mSwitchControle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onCreate runs before onCreateView, and onCreateView and the handlers
        // all read it.
        mPreferenceManager = PreferenceManager.getDefault(getActivity().getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so a picker result posted while the fragment is
        // stopped never reaches onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preference_tabelinha, container, false);

        // Must come before the setText calls below, which use the injected fields.
        ButterKnife.inject(this, rootView);

        // With nothing stored, the first day falls back to 1 and the last day to 25.
        mTBGFirstDay = mPreferenceManager.getInt(PreferenceManager.KEY_TBG_FIRST_DAY).
            getOr(PreferenceManager.DEFAULT_TGB_FIRST_DAY);
        mEditFirstDay.setText(String.valueOf(mTBGFirstDay));

        mTBGLastDay = mPreferenceManager.getInt(PreferenceManager.KEY_TBG_LAST_DAY).
            getOr(PreferenceManager.DEFAULT_TGB_LAST_DAY);
        mEditLastDay.setText(String.valueOf(mTBGLastDay));

        // The alert flag lives only in a field, with no view showing it, and savePreferences
        // writes it back.
        mControlAlerta = mPreferenceManager.getBoolean(PreferenceManager.KEY_CONTROL_ALERTAS).
            getOr(PreferenceManager.DEFAULT_CONTROL_ALERTAS);

        mSwitchControle.setChecked(mPreferenceManager.getBoolean(PreferenceManager.KEY_CONTROL_TBG).
            getOr(PreferenceManager.DEFAULT_CONTROL_TBG));

        return rootView;
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnClick({R.id.btn_ok, R.id.edit_first_day, R.id.edit_last_day, R.id.btn_cancelar})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.edit_first_day:
            case R.id.edit_last_day:
                Bundle args = new Bundle();
                // The picker opens on the tapped field's current value, for example 25 for the
                // last day when nothing is stored. The view id is sent along so onEvent can route
                // the result.
                args.putInt("NPDF_VALUE", view.getId() == R.id.edit_first_day? mTBGFirstDay: mTBGLastDay);
                args.putInt("NPDF_MAX_VALUE", 31);
                args.putInt("NPDF_MIN_VALUE", 1);
                args.putInt("NPDF_TITLE", R.string.chose_a_day);
                args.putInt("NPDF_VIEW_ID", view.getId());

                NumberPickerDialogFragment newFragment = new NumberPickerDialogFragment();
                newFragment.setArguments(args);
                newFragment.show(getChildFragmentManager(), "numberPicker");
                break;
            case R.id.btn_ok:
                savePreferences();
                break;
            case R.id.btn_cancelar:
                EventBus.getDefault().post(new ActionButtonEvent(ActionButtonEvent.Action.CANCELAR));
                break;

        }
    }

    /**
     * Writes the alert flag, both days and the switch's current state in one editor chain ending
     * in apply.
     */
    private void savePreferences() {
        // Grava as Preferências
        mPreferenceManager.getBoolean(PreferenceManager.KEY_CONTROL_ALERTAS).put(mControlAlerta).
            getInt(PreferenceManager.KEY_TBG_FIRST_DAY).put(mTBGFirstDay).
            getInt(PreferenceManager.KEY_TBG_LAST_DAY).put(mTBGLastDay).
            getBoolean(PreferenceManager.KEY_CONTROL_TBG).put(mSwitchControle.isChecked()).apply();

        Toast.makeText(getActivity(), getString(R.string.preference_save), Toast.LENGTH_SHORT).show();
        // OK ends by posting the same CANCELAR action as the cancel button.
        EventBus.getDefault().post(new ActionButtonEvent(ActionButtonEvent.Action.CANCELAR));
    }

    @OnCheckedChanged(R.id.switch_controle)
    public void onChangeAlerta(boolean checked) {

        // With the stored alert flag true or absent, getOr(true) yields true and mControlAlerta
        // keeps its loaded value. Only a stored false lets the switch change it.
        if(checked) {
            if(!mPreferenceManager.getBoolean(PreferenceManager.KEY_CONTROL_ALERTAS).getOr(true)) {
                mControlAlerta = true;
            }
        } else {
            if(!mPreferenceManager.getBoolean(PreferenceManager.KEY_CONTROL_ALERTAS).getOr(true)) {
                mControlAlerta = false;
            }
        }
    }

    public void onEvent(NumberPickerEvent event) {
        // Ids other than the two day fields are ignored, and the value is stored as received.
        switch(event.view_id) {
            case R.id.edit_first_day:
                mEditFirstDay.setText(String.format("%1$d", event.value));
                mTBGFirstDay = event.value;
                break;
            case R.id.edit_last_day:
                mEditLastDay.setText(String.format("%1$d", event.value));
                mTBGLastDay = event.value;
                break;
        }
    }
}

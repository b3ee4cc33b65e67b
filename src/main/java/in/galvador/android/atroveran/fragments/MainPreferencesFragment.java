/*
 * Hosts the preferences tab inside a child fragment manager, with MenuPreferenceFragment at the
 * base of R.id.preference_container. MenuPreferenceEvents from the default EventBus push the pill,
 * tabelinha or alert screen on top, or start AboutActivity; events arrive only between onStart and
 * onStop. mToolbarTitle is shared state: onEvent sets it before a push, and setupToolbar, which
 * runs on every back stack change, displays it. setupToolbar resets it to the preferences title
 * once the stack is empty. A CANCELAR ActionButtonEvent or the home button pops one level.
 */
package in.galvador.android.atroveran.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.AboutActivity;
import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.events.ActionButtonEvent;
import in.galvador.android.atroveran.events.MenuPreferenceEvent;
import in.galvador.android.atroveran.fragments.preferences.AlertPreferenceFragment;
import in.galvador.android.atroveran.fragments.preferences.MenuPreferenceFragment;
import in.galvador.android.atroveran.fragments.preferences.PilulaPreferenceFragment;
import in.galvador.android.atroveran.fragments.preferences.TabelinhaPreferenceFragment;
import in.galvador.android.atroveran.preferences.PreferenceManager;

public class MainPreferencesFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    @InjectView(R.id.home)
    ImageButton mHome;

    @InjectView(R.id.title)
    TextView mTitle;

    private FragmentManager mFragmentManager;
    private String mToolbarTitle;
    private PreferenceManager mPreferenceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onEvent reads from mPreferenceManager, and this is set in onCreate, which runs before
        // onStart registers the fragment for events.
        mPreferenceManager = PreferenceManager.getDefault(getActivity().getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_preferences, container, false);
        ButterKnife.inject(this, rootView);

        mFragmentManager = getChildFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);

        // The tag check stops a recreated view from adding a second menu fragment when the child
        // manager has already restored one.
        if (mFragmentManager.findFragmentByTag(MenuPreferenceFragment.TAG) == null) {
            mFragmentManager.beginTransaction().add(R.id.preference_container, new MenuPreferenceFragment(), MenuPreferenceFragment.TAG).commit();
        }

        setupToolbar();

        return rootView;
    }

    private void setupToolbar() {

        // While the stack has entries, the title keeps whatever onEvent last stored, for example
        // pref_alertas after the alert screen opens. Only an empty stack resets it to
        // tab_title_preferences.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mHome.setVisibility(View.VISIBLE);
        } else {
            mToolbarTitle = getString(R.string.tab_title_preferences);
            mHome.setVisibility(View.GONE);
        }

        mTitle.setText(mToolbarTitle);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnClick(R.id.home)
    public void onClick(View view) {
        back();
    }

    private void back() {
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStackImmediate();
        }
    }


    /**
     * Only CANCELAR is handled, and OK has no effect here. A CANCELAR with an empty stack also
     * does nothing, because back() checks the count first.
     */
    public void onEvent(ActionButtonEvent event) {
        if (event.action.equals(ActionButtonEvent.Action.CANCELAR)) {
            back();
        }
    }

    /**
     * Each screen case sets the title and then toggles: if its tag is present, an inclusive pop
     * removes it; otherwise a new fragment is pushed under that tag. For example, with the alert
     * screen showing, the title becomes pref_alertas, the pop empties the stack, and
     * onBackStackChanged then restores tab_title_preferences. popBackStack is queued rather than
     * immediate, and commitAllowingStateLoss commits even after the state has been saved instead
     * of throwing.
     */
    public void onEvent(MenuPreferenceEvent event) {

        switch (event.view_id) {
            case R.id.preference_pilulas:

                // The pill screen opens only when KEY_OPEN_EVENT is false, and a missing value
                // counts as false through getOr(false). When the flag is true, a long toast is
                // shown and neither the title nor the stack changes.
                if (!mPreferenceManager.getBoolean("KEY_OPEN_EVENT").getOr(false)) {

                    PilulaPreferenceFragment fragmentPilulas = (PilulaPreferenceFragment) mFragmentManager
                            .findFragmentByTag(PilulaPreferenceFragment.TAG);

                    mToolbarTitle = getString(R.string.pref_pilulas);

                    if (fragmentPilulas != null) {
                        mFragmentManager.popBackStack(PilulaPreferenceFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {

                        fragmentPilulas = new PilulaPreferenceFragment();
                        fragmentPilulas.setRetainInstance(false);

                        mFragmentManager
                                .beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .replace(R.id.preference_container, fragmentPilulas, PilulaPreferenceFragment.TAG)
                                .addToBackStack(PilulaPreferenceFragment.TAG)
                                .commitAllowingStateLoss();
                    }
                } else {
                    Toast.makeText(getActivity(), "Existe um per\u00edodo menstrual em aberto! Registre uma data de t\u00e9rmino antes de iniciar o controle de p\u00edluas!", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.preference_tabelinha:

                TabelinhaPreferenceFragment fragmentTabelinha = (TabelinhaPreferenceFragment) mFragmentManager
                        .findFragmentByTag(TabelinhaPreferenceFragment.TAG);

                mToolbarTitle = getString(R.string.pref_tabelinha);

                if (fragmentTabelinha != null) {
                    mFragmentManager.popBackStack(TabelinhaPreferenceFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {

                    fragmentTabelinha = new TabelinhaPreferenceFragment();
                    fragmentTabelinha.setRetainInstance(false);

                    mFragmentManager
                            .beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .replace(R.id.preference_container, fragmentTabelinha, TabelinhaPreferenceFragment.TAG)
                            .addToBackStack(TabelinhaPreferenceFragment.TAG)
                            .commitAllowingStateLoss();
                }

                break;

            case R.id.preference_alertas:

                AlertPreferenceFragment fragmentAlerta = (AlertPreferenceFragment) mFragmentManager
                        .findFragmentByTag(AlertPreferenceFragment.TAG);

                mToolbarTitle = getString(R.string.pref_alertas);

                if (fragmentAlerta != null) {
                    mFragmentManager.popBackStack(AlertPreferenceFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {

                    fragmentAlerta = new AlertPreferenceFragment();
                    fragmentAlerta.setRetainInstance(false);

                    mFragmentManager
                            .beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .replace(R.id.preference_container, fragmentAlerta, AlertPreferenceFragment.TAG)
                            .addToBackStack(AlertPreferenceFragment.TAG)
                            .commitAllowingStateLoss();
                }

                break;
            // This case leaves the stack and the title unchanged and starts AboutActivity as a
            // separate activity. An id matching no case has no effect.
            case R.id.btn_about:
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener with the view stops setupToolbar from running against views that
        // are gone. onCreateView adds it again for the next view.
        mFragmentManager.removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        setupToolbar();
    }
}

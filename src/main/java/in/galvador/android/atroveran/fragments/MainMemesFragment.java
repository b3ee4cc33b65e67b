/*
 * Hosts the memes tab inside a child fragment manager. SelectMemesFragment is the base screen in
 * R.id.container, and a SelectedMemeFragment is pushed on top when a MemeSelectedEvent arrives.
 * Events are received only between onStart and onStop, while the fragment is registered on the
 * default EventBus. Every back stack change re-runs setupToolbar, which shows the home button only
 * while the stack has entries; pressing home pops one entry.
 */
package in.galvador.android.atroveran.fragments;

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

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.events.MemeSelectedEvent;
import in.galvador.android.atroveran.fragments.memes.SelectMemesFragment;
import in.galvador.android.atroveran.fragments.memes.SelectedMemeFragment;

public class MainMemesFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    @InjectView(R.id.home)
    ImageButton mHome;

    @InjectView(R.id.title)
    TextView mTitle;

    private FragmentManager mFragmentManager;
    private String mToolbarTitle;

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_memes, container, false);
        ButterKnife.inject(this, rootView);

        // The back stack listener lives as long as the view and is removed in onDestroyView,
        // because setupToolbar writes to mHome and mTitle, which exist only while the view does.
        mFragmentManager = getChildFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);

        // The tag check stops a recreated view from adding a second SelectMemesFragment when the
        // child manager has already restored one.
        if (mFragmentManager.findFragmentByTag(SelectMemesFragment.TAG) == null) {
            mFragmentManager.beginTransaction().add(R.id.container, new SelectMemesFragment(), SelectMemesFragment.TAG).commit();
        }

        setupToolbar();

        return rootView;
    }

    private void setupToolbar() {

        mToolbarTitle = getString(R.string.title_memes);

        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mHome.setVisibility(View.VISIBLE);
        } else {
            mHome.setVisibility(View.GONE);
        }

        mTitle.setText(mToolbarTitle);
    }

    @OnClick(R.id.home)
    public void onClick(View view) {
        back();
    }

    private void back() {
        // With an empty stack a click does nothing. popBackStackImmediate pops right away instead
        // of scheduling the pop.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFragmentManager.removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        setupToolbar();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Toggles the detail screen. If a SelectedMemeFragment is present, an inclusive pop to its tag
     * removes it and returns to the list, and event.meme is ignored. Otherwise a new one built
     * from event.meme replaces the container contents and is added to the back stack under the
     * same tag, so the next toggle or home press can pop it.
     */
    public void onEvent(MemeSelectedEvent event) {

        SelectedMemeFragment fragment = (SelectedMemeFragment) mFragmentManager
                .findFragmentByTag(SelectedMemeFragment.TAG);

        if (fragment != null) {
            mFragmentManager.popBackStackImmediate(SelectedMemeFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {

            fragment = SelectedMemeFragment.getInstance(event.meme);
            fragment.setRetainInstance(false);

            mFragmentManager
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.container, fragment, SelectedMemeFragment.TAG)
                    .addToBackStack(SelectedMemeFragment.TAG)
                    .commit();
        }
    }
}

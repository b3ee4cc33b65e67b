/*
 * Builds the preferences menu and forwards each tap as a MenuPreferenceEvent carrying the tapped
 * view's id on the default EventBus; this fragment opens nothing itself. onCreateView registers
 * the fragment as click listener on four fixed views, and the single onClick tells them apart only
 * by id.
 */
package in.galvador.android.atroveran.fragments.preferences;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.events.MenuPreferenceEvent;

/**
 * The preferences menu. Each item posts its view id; MainPreferencesFragment opens the screen.
 */
public class MenuPreferenceFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = MenuPreferenceFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preference_menu, container, false);
        // Each id must exist in fragment_preference_menu, or findViewById returns null and this
        // line throws. A view added to the layout posts nothing until its id is listed here.
        for (int id : new int[]{R.id.preference_pilulas, R.id.preference_tabelinha, R.id.preference_alertas, R.id.btn_about}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Subscribers compare this id against values such as R.id.btn_about, so renaming a view id
        // changes what they receive.
        EventBus.getDefault().post(new MenuPreferenceEvent(view.getId()));
    }
}

/*
 * Drives the calendar's day menu: it turns item clicks into MenuClickEvent posts and adapts the
 * items to the selected day. The day arrives as a DateSelectedEvent on the default EventBus while
 * the fragment is started. verifyDates then queries the day's stored events and the pill
 * preferences to set which items are visible and whether the note item reads add or edit. A shared
 * DatabaseHelper is borrowed from OpenHelperManager in onCreate and returned in onDestroy.
 */
package in.galvador.android.atroveran.fragments.calendario;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.data.DatabaseHelper;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.events.DateSelectedEvent;
import in.galvador.android.atroveran.events.MenuClickEvent;
import in.galvador.android.atroveran.preferences.PreferenceManager;

import java.sql.SQLException;
import java.util.Date;

public class MenuFragment extends Fragment {
    public static final String TAG = MenuFragment.class.getSimpleName();

    @InjectView(R.id.menu_nota)
    CheckedTextView mMenuNota;
    @InjectView(R.id.menu_limpar)
    CheckedTextView mMenuLimpar;
    @InjectView(R.id.menu_inicio)
    CheckedTextView mMenuInicio;
    @InjectView(R.id.menu_fim)
    CheckedTextView mMenuFim;
    @InjectView(R.id.menu_tomei_pilula)
    CheckedTextView mMenuTomeiPilula;
    @InjectView(R.id.menu_pilula)
    CheckedTextView mMenuPilula;

    private Dao<Event, Long> eventDao;
    private DatabaseHelper mDatabaseHelper;
    private Date mSelectedDate;
    /**
     * Null until the first DateSelectedEvent; kept across view recreation so that onCreateView can
     * restore the menu state.
     */
    private PreferenceManager mPreferenceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPreferenceManager = PreferenceManager.getDefault(getActivity().getApplicationContext());

        if (mDatabaseHelper == null)
            mDatabaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);

        eventDao = mDatabaseHelper.getEventDao();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OpenHelperManager.releaseHelper();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_calendario_menu, container, false);

        ButterKnife.inject(this, rootView);

        // Before any date arrives the items keep their layout defaults; after a view is recreated,
        // this re-applies the state for the last selected day.
        if (mSelectedDate != null) {
            verifyDates();
        }

        return rootView;
    }

    @OnClick({R.id.menu_pilula, R.id.menu_tomei_pilula, R.id.menu_inicio, R.id.menu_fim, R.id.menu_relacoes,
            R.id.menu_nota, R.id.menu_tbg, R.id.menu_consulta, R.id.menu_limpar})
    public void menuItemOnClick(View v) {
        // Only the clicked item's id travels with the event; no other action is taken here.
        EventBus.getDefault().post(new MenuClickEvent(v.getId()));
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected fields; bus delivery already stopped in onStop, which runs before
        // this, so verifyDates is not reached from the bus while the views are null.
        ButterKnife.reset(this);
    }

    public void onEvent(DateSelectedEvent event) {
        // EventBus calls this through its onEvent convention for each DateSelectedEvent; the date
        // is stored first so that a later onCreateView can reuse it.
        mSelectedDate = event.selectedDate;
        verifyDates();
    }

    private void verifyDates() {
        try {

            // The clear item appears when the day holds any event other than PILL or FERTIL, so a
            // day with only those types hides it.
            if (!eventDao.queryBuilder()
                    .where()
                    .eq("DATE_START", mSelectedDate)
                    .and()
                    .ne("TYPE", Event.EventType.PILL)
                    .and()
                    .ne("TYPE", Event.EventType.FERTIL)
                    .query()
                    .isEmpty()) {
                mMenuLimpar.setVisibility(View.VISIBLE);
            } else {
                mMenuLimpar.setVisibility(View.GONE);
            }

            if (eventDao.queryBuilder()
                    .where()
                    .eq("DATE_START", mSelectedDate)
                    .and()
                    .eq("TYPE", Event.EventType.NOTE)
                    .query()
                    .isEmpty()) {

                // A day with no NOTE event gets the add label; one or more NOTE events give the
                // edit label.
                mMenuNota.setText(R.string.mi_add_nota);
            } else {
                mMenuNota.setText(R.string.mi_edit_nota);
            }

            // In pill mode start, end and pill are all hidden. Otherwise the pill item shows and
            // KEY_OPEN_EVENT shows exactly one of start or end.
            final boolean usandoPilula = mPreferenceManager.getBoolean("KEY_CONTROL_PILL")
                    .getOr(false);

            //Pilula
            if (usandoPilula) {
                // Example: with KEY_CONTROL_PILL true, the KEY_OPEN_EVENT preference is not read
                // at all.
                mMenuInicio.setVisibility(View.GONE);
                mMenuFim.setVisibility(View.GONE);
                mMenuPilula.setVisibility(View.GONE);
            } else {
                mMenuPilula.setVisibility(View.VISIBLE);
                final boolean openEvent = mPreferenceManager.getBoolean("KEY_OPEN_EVENT")
                        .getOr(false);

                if (openEvent) {
                    mMenuInicio.setVisibility(View.GONE);
                    mMenuFim.setVisibility(View.VISIBLE);
                } else {
                    mMenuInicio.setVisibility(View.VISIBLE);
                    mMenuFim.setVisibility(View.GONE);
                }
            }

            //Verifica se tomou pilula
            if (eventDao.queryBuilder()
                    .where()
                    .eq("DATE_START", mSelectedDate)
                    .and()
                    .eq("TYPE", Event.EventType.PILL)
                    .query()
                    .isEmpty()) {
                // The taken-pill item shows only when a PILL event is stored for that day,
                // whichever pill-mode branch ran above.
                mMenuTomeiPilula.setVisibility(View.GONE);
            } else {
                mMenuTomeiPilula.setVisibility(View.VISIBLE);
            }

        } catch (SQLException e) {
            // Any SQLException ends the method, so items after the failing query keep whatever
            // state they had before.
            e.printStackTrace();
        }
    }
}

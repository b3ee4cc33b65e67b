/*
 * Shows four fixed meme drawables in a grid and turns a tap into a MemeSelectedEvent on the
 * default EventBus, so subscribers receive a drawable resource id rather than a grid position.
 * onCreateView inflates the grid, fills it through MemesAdapter over MEMES and attaches the click
 * listener; nothing is kept between taps.
 */
package in.galvador.android.atroveran.fragments.memes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.adapters.MemesAdapter;
import in.galvador.android.atroveran.events.MemeSelectedEvent;

/**
 * Grid of the memes; a tap posts the chosen drawable id.
 */
public class SelectMemesFragment extends Fragment {

    /**
     * Simple class name, usable as a fragment-manager tag.
     */
    public static final String TAG = SelectMemesFragment.class.getSimpleName();

    private static final int[] MEMES = {R.drawable.meme_1, R.drawable.meme_2, R.drawable.meme_3, R.drawable.meme_4};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_memes_select, container, false);
        grid.setAdapter(new MemesAdapter(MEMES, getActivity()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires MemesAdapter to return the boxed drawable id for a position;
                // any other item type throws ClassCastException, and a null fails on unboxing.
                EventBus.getDefault().post(new MemeSelectedEvent((Integer) parent.getItemAtPosition(position)));
            }
        });
        return grid;
    }
}

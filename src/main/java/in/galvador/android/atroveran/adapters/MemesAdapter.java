/*
 * Shows an array of drawable resource ids, one image per position. getView inflates meme_item only
 * when no view is recycled and keeps a MemeHolder as the view's tag so the image view is looked up
 * once per inflated view.
 */
package in.galvador.android.atroveran.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.galvador.android.atroveran.R;

public class MemesAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Drawable resource ids; getItem boxes one to Integer, and getView unboxes it for
     * setImageResource.
     */
    private int[] mMemes;

    public MemesAdapter(int[] memes, Context context) {
        mMemes = memes;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mMemes.length;
    }

    @Override
    public Object getItem(int position) {
        return mMemes[position];
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id names the same image only while the array
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.meme_item, parent, false);
            holder = new MemeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MemeHolder) convertView.getTag();
        }

        holder.meme.setImageResource((Integer) getItem(position));

        return convertView;
    }

    public class MemeHolder {
        @InjectView(R.id.image)
        ImageView meme;

        private MemeHolder(View itemView) {
            ButterKnife.inject(this, itemView);
        }
    }
}

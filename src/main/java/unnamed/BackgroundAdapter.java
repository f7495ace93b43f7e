/*
 * Binds background thumbnail names to RecyclerView tiles. Each tile shows the image loaded from
 * the "backgroundsThumb" asset folder, plus a lock overlay when its position is in the locked
 * list. Replacing that list through setLockedBackgrounds rebinds every tile. Taps are not handled
 * here.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridara.graffitieffectnameart.R;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ThumbViewHolder> {

    private final Context context;
    private final String[] thumbNames;
    /**
     * Holds adapter positions, not names; contains autoboxes the int position, so position 2
     * matches the Integer 2.
     */
    private ArrayList<Integer> lockedBackgrounds;

    public BackgroundAdapter(Context context, String[] thumbNames, ArrayList<Integer> lockedBackgrounds) {
        this.context = context;
        this.thumbNames = thumbNames;
        this.lockedBackgrounds = lockedBackgrounds;
    }

    public void setLockedBackgrounds(ArrayList<Integer> lockedBackgrounds) {
        this.lockedBackgrounds = lockedBackgrounds;
        // Rebinds all visible tiles, because any of the locks may have changed.
        notifyDataSetChanged();
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private View lockView;

        public ThumbViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.thumb);
            lockView = view.findViewById(R.id.lock);
        }
    }

    @Override
    public int getItemCount() {
        // A null name array gives an empty list rather than an exception.
        return thumbNames == null ? 0 : thumbNames.length;
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbViewHolder(LayoutInflater.from(context).inflate(R.layout.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        // Decoded from assets on every bind. A missing file yields a null bitmap and an empty
        // tile.
        holder.thumbView.setImageBitmap(ApiConfig.loadAssetBitmap(context, "backgroundsThumb/" + thumbNames[position]));
        // lockedBackgrounds must not be null, because contains is called on every bind.
        holder.lockView.setVisibility(lockedBackgrounds.contains(position) ? View.VISIBLE : View.GONE);
    }
}

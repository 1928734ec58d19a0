/*
 * Shows one hidden folder's photos as a grid and runs its selection mode together with
 * ImageHiddenActivity. Each ImageItem's check visibility is its selection mark, and the activity
 * owns selectedCount and the title. A long press marks one photo, sets the count to 1 and calls
 * enterSelectionMode; the activity is then expected to call enableSelection. From then on a tap
 * toggles a mark and keeps the count in step, until disableSelection clears every mark.
 */
package com.qualeza.compassvault.Image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualeza.compassvault.R;

import java.util.ArrayList;

import model.ImageItem;
import utils.AppUtils;

/**
 * Grid of a hidden folder's photos. A long press starts selection, a tap then marks or unmarks;
 * outside selection a tap opens the photo full screen.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * Holds the adapter's own copy of the list: setItems copies into it rather than keeping the
     * caller's list.
     */
    public ArrayList<ImageItem> items = new ArrayList<>();
    ImageHiddenActivity activity;
    /**
     * While true, a tap toggles a mark instead of opening the photo, and a long press does
     * nothing.
     */
    boolean selection;

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail, tickIcon;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivPhotosHiddenGridAlbumsRawThumb);
            tickIcon = itemView.findViewById(R.id.ivPhotosHiddenGridAlbumsRawTick);
        }
    }

    public PhotoAdapter(ImageHiddenActivity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<ImageItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Gives the same value as getItemCount, for callers outside the RecyclerView.
     */
    public int getTotal() {
        return items.size();
    }

    public void enableSelection() {
        selection = true;
        notifyDataSetChanged();
    }

    /**
     * Hides every tick, so that stale marks do not show when selection starts again.
     */
    public void disableSelection() {
        selection = false;
        for (ImageItem item : items) item.setCheckVisibility(View.GONE);
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.raw_photos_hidden_albums_grid, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        // The tick comes from the item's stored state rather than from the holder, so a recycled
        // view never shows an earlier item's mark.
        holder.tickIcon.setVisibility(items.get(position).getCheckVisibility());
        Glide.with(activity).load(items.get(position).getPath()).centerCrop().placeholder(R.drawable.loading).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current adapter position, not the bound position, because the
                // listener can outlive later inserts and removals.
                ImageItem item = items.get(holder.getAdapterPosition());
                if (!selection) {
                    // Outside selection a tap opens the full-screen viewer at this index, with the
                    // shared AppUtils.folderPath.
                    activity.openFullScreen(holder.getAdapterPosition(), AppUtils.folderPath);
                    return;
                }
                if (item.getCheckVisibility() == View.VISIBLE) {
                    item.setCheckVisibility(View.GONE);
                    activity.selectedCount--;
                } else {
                    item.setCheckVisibility(View.VISIBLE);
                    activity.selectedCount++;
                }
                activity.updateTitle();
                // Rebinds only this cell, so only its tick changes.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first long press marks the pressed photo and starts selection with a count
                // of exactly 1; later long presses are ignored.
                if (!selection) {
                    items.get(holder.getAdapterPosition()).setCheckVisibility(View.VISIBLE);
                    activity.selectedCount = 1;
                    activity.enterSelectionMode();
                }
                // Returns true to consume the press, so a tap does not also fire.
                return true;
            }
        });
    }
}

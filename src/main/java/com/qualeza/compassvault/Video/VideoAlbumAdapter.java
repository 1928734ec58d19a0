/*
 * Shows one device album's videos as a grid where each tap marks or unmarks a video for
 * VideoAlbumsActivity. There is no separate selection mode: a tap always toggles. The adapter
 * shares the list it is given and keeps the activity's selectedCount and allSelected in step with
 * the marks.
 */
package com.qualeza.compassvault.Video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualeza.compassvault.R;

import java.util.ArrayList;

import albums.AlbumItem;

/**
 * Grid of one device album's videos. Each item's check visibility is its selection, and taps keep
 * the activity's selectedCount and allSelected in step with it.
 */
public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.AlbumVideoViewHolder> {

    /**
     * Stores the caller's list itself, not a copy, so the activity and the adapter see the same
     * items and marks.
     */
    ArrayList<AlbumItem> videos;
    VideoAlbumsActivity activity;

    public class AlbumVideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail, tickIcon;

        public AlbumVideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivAlbumGridActivityVideoRawThumb);
            tickIcon = itemView.findViewById(R.id.ivAlbumGridActivityVideoRawTick);
        }
    }

    public VideoAlbumAdapter(VideoAlbumsActivity activity, ArrayList<AlbumItem> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public AlbumVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.raw_album_grid_video, parent, false);
        return new AlbumVideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(final AlbumVideoViewHolder holder, int position) {
        // The tick shows the item's stored mark, so recycled cells stay correct.
        holder.tickIcon.setVisibility(videos.get(position).getCheckVisibility());
        Glide.with(activity).load(videos.get(position).getPath()).centerCrop().placeholder(R.drawable.loading).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position, so the right item is toggled even after the
                // list has shifted.
                AlbumItem item = videos.get(holder.getAdapterPosition());
                if (item.getCheckVisibility() == View.GONE) {
                    item.setCheckVisibility(View.VISIBLE);
                    activity.selectedCount++;
                    // allSelected turns true only when this tap marks the last one: with 3 videos
                    // and 2 marked, marking the third gives 3 == 3.
                    activity.allSelected = activity.selectedCount == videos.size();
                } else {
                    item.setCheckVisibility(View.GONE);
                    activity.selectedCount--;
                    // Any unmark leaves at least one video unmarked, so allSelected is cleared
                    // without counting.
                    activity.allSelected = false;
                }
                // The title is redrawn after the counters change, so it shows the new count.
                activity.updateTitle();
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }
}

/*
 * A grid of album photos in which tapping a thumbnail toggles a selection tick. Each photo's
 * selection is kept as the tick visibility stored on its ImageAlbum. The selected count and the
 * all-selected flag live on ImageAlbumsActivity: this adapter changes selectedCount and
 * allSelected directly and calls updateTitle after each change.
 */
package com.qualeza.compassvault.Image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.qualeza.compassvault.R;

import model.ImageAlbum;

import java.util.ArrayList;

public class ImageAlbumGridAdapter extends RecyclerView.Adapter<ImageAlbumGridAdapter.AlbumPhotoViewHolder> {

    /**
     * Holds the list passed in by reference, so it shares entries with the activity instead of
     * copying them.
     */
    ArrayList<ImageAlbum> albums;
    ImageAlbumsActivity activity;

    public class AlbumPhotoViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail, tickIcon;

        public AlbumPhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivAlbumGridPhotoRawThumb);
            tickIcon = itemView.findViewById(R.id.ivAlbumGridPhotoRawTick);
        }
    }
    public ImageAlbumGridAdapter(ImageAlbumsActivity activity , ArrayList<ImageAlbum> albums) {
        this.activity = activity;
        this.albums = albums;
    }
    @Override
    public ImageAlbumGridAdapter.AlbumPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Inflating against parent with attachToRoot false gives the cell the grid's layout params
        // while RecyclerView does the attaching.
        view = activity.getLayoutInflater().inflate(R.layout.raw_album_grid_photo, parent, false);
        ImageAlbumGridAdapter.AlbumPhotoViewHolder holder = new ImageAlbumGridAdapter.AlbumPhotoViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(final AlbumPhotoViewHolder holder, int position) {
        // the stored tick visibility marks whether the photo is selected
        if(albums.get(holder.getAdapterPosition()).getTickVisibility()==View.VISIBLE){
            holder.tickIcon.setVisibility(View.VISIBLE);
        }else{
            holder.tickIcon.setVisibility(View.GONE);
        }

        // Loads the photo from its path, shows the loading drawable until Glide finishes, and
        // centre-crops it to fill the cell.
        Glide.with(activity).load(albums.get(holder.getAdapterPosition()).getPath()).placeholder(R.drawable.loading).centerCrop().into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked photo (View.GONE) becomes ticked and counted. Any other value
                // unticks it, lowers the count and clears allSelected.
                if(albums.get(holder.getAdapterPosition()).getTickVisibility()==View.GONE){
                    albums.get(holder.getAdapterPosition()).setTickVisibility(View.VISIBLE);
                    // The count rises before the all-selected check, so with 3 photos the third
                    // tap makes selectedCount 3 and sets allSelected.
                    activity.selectedCount++;
                    activity.updateTitle();
                    // notifyItemChanged rebinds this cell, which re-reads the stored visibility
                    // and shows the tick.
                    notifyItemChanged(holder.getAdapterPosition());
                    if(albums.size()==activity.selectedCount){
                        activity.allSelected = true;
                    }
                }else{
                    albums.get(holder.getAdapterPosition()).setTickVisibility(View.GONE);
                    notifyItemChanged(holder.getAdapterPosition());
                    activity.selectedCount--;
                    activity.updateTitle();
                    activity.allSelected = false;
                }
            }
        });
    }
}

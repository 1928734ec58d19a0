package com.qualeza.compassvault.Image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import c1.g_2;

import com.qualeza.compassvault.R;

import model.ImageAlbum;

import java.util.ArrayList;

/**
 * Grid of one album's photos. Each ImageAlbum's tick visibility is the selection state, and taps
 * keep the activity's selectedCount and allSelected in step with it.
 */
public class ImageAlbumGridAdapter extends RecyclerView.Adapter<ImageAlbumGridAdapter.AlbumPhotoViewHolder> {

    ArrayList<ImageAlbum> albums;
    ImageAlbumsActivity activity;

    public class AlbumPhotoViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail, tickIcon;

        public AlbumPhotoViewHolder(View Itamloc) {
            super(Itamloc);
            thumbnail = Itamloc.findViewById(R.id.ivAlbumGridPhotoRawThumb);
            tickIcon = Itamloc.findViewById(R.id.ivAlbumGridPhotoRawTick);
        }
    }
    public ImageAlbumGridAdapter(ImageAlbumsActivity activity , ArrayList<ImageAlbum> albums) {
        this.activity = activity;
        this.albums = albums;
    }
    @Override
    public ImageAlbumGridAdapter.AlbumPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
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
        // the stored tick visibility (0 visible, 8 gone) marks whether the photo is selected
        if(albums.get(holder.k()).getTickVisibility()==0){
            holder.tickIcon.setVisibility(View.VISIBLE);
        }else{
            holder.tickIcon.setVisibility(View.GONE);
        }

        g_2.u(activity).u(albums.get(holder.k()).getPath()).B(R.drawable.loading).t().j(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked photo (8) becomes ticked and counted. Any other value unticks it,
                // lowers the count and clears allSelected.
                if(albums.get(holder.k()).getTickVisibility()==8){
                    albums.get(holder.k()).setTickVisibility(0);
                    activity.selectedCount++;
                    activity.updateTitle();
                    j(holder.k());
                    // allSelected turns true only when every album is ticked, e.g. 5 selected of
                    // 5. A lower count leaves the flag unchanged here.
                    if(albums.size()==activity.selectedCount){
                        activity.allSelected = true;
                    }
                }else{
                    albums.get(holder.k()).setTickVisibility(8);
                    j(holder.k());
                    activity.selectedCount--;
                    activity.updateTitle();
                    activity.allSelected = false;
                }
            }
        });
    }
}

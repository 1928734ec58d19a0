/*
 * Binds each album of a list the screen supplies into a row showing its name, its count and a
 * cover loaded by Glide, center-cropped, with a loading drawable until the image arrives. A tap
 * reads the album at the row's current position and hands its bucket id and name to the activity's
 * openAlbum, which does the opening.
 */
package gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualeza.compassvault.Image.ImageAlbumsActivity;
import com.qualeza.compassvault.R;

import java.util.ArrayList;

/**
 * The device's photo albums as a list. A tap opens the album's grid in the activity.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {

    /**
     * The caller's list itself, not a copy, so the caller must notify the adapter after changing
     * it.
     */
    ArrayList<AlbumItem> albums;
    ImageAlbumsActivity activity;

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        View row;
        ImageView thumbnail;
        TextView name, count;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.rlAlbumsRaw);
            thumbnail = itemView.findViewById(R.id.ivAlbumsRawThumb);
            name = itemView.findViewById(R.id.tvAlbumsRawFolderName);
            count = itemView.findViewById(R.id.tvAlbumsRawCount);
        }
    }

    public AlbumListAdapter(ImageAlbumsActivity activity, ArrayList<AlbumItem> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches rows itself; the
        // parent still supplies the layout params.
        View view = activity.getLayoutInflater().inflate(R.layout.raw_album_list_activity, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int position) {
        AlbumItem album = albums.get(position);
        holder.name.setText(album.getName());
        holder.count.setText(album.getCount());
        // Glide ties the load to the activity's lifecycle, so a pending cover load stops when the
        // screen goes.
        Glide.with(activity).load(album.getCover()).centerCrop().placeholder(R.drawable.loading).into(holder.thumbnail);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than captured at bind time,
                // since a bound row can shift when the list changes.
                AlbumItem clicked = albums.get(holder.getAdapterPosition());
                activity.openAlbum(clicked.getBucketId(), clicked.getName());
            }
        });
    }
}

/*
 * Binds a list of AlbumInfo entries to rows that show each album's name, its count and a cover
 * that Glide loads center-cropped with a loading placeholder. The adapter keeps the list it is
 * given by reference, so changes made to it later appear only after the owner notifies the
 * adapter. A row tap reads the album at the holder's current position and passes its bucket id and
 * name to VideoAlbumsActivity.openAlbum.
 */
package albums;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualeza.compassvault.R;
import com.qualeza.compassvault.Video.VideoAlbumsActivity;

import java.util.ArrayList;

/**
 * The device's video albums as a list. A tap opens the album's grid in the activity.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * The caller's own list, not a copy; its size is the row count.
     */
    ArrayList<AlbumInfo> albums;
    VideoAlbumsActivity activity;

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

    public AlbumAdapter(VideoAlbumsActivity activity, ArrayList<AlbumInfo> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take the RecyclerView's
        // layout params, while RecyclerView attaches the row itself.
        View view = activity.getLayoutInflater().inflate(R.layout.raw_album_list_activity, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int position) {
        AlbumInfo album = albums.get(position);
        holder.name.setText(album.getName());
        // getCount is already a String, so setText shows it as text instead of looking it up as a
        // resource id.
        holder.count.setText(album.getCount());
        Glide.with(activity).load(album.getUri()).centerCrop().placeholder(R.drawable.loading).into(holder.thumbnail);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so the
                // right album opens after rows have shifted.
                AlbumInfo clicked = albums.get(holder.getAdapterPosition());
                activity.openAlbum(clicked.getBucketId(), clicked.getName());
            }
        });
    }
}

/*
 * Shows a hidden folder's videos as a grid and runs their selection and playback together with
 * VideosHiddenActivity. Each VideoItem's state holds the visibility of its tick. The activity
 * holds selectedCount and redraws the title after every toggle. A long press marks one video and
 * asks the activity to enter selection mode, which is expected to call enableSelection. Outside
 * selection a tap goes through playVideo, which reads the saved player choice from PrefsStore or
 * asks for one, and openWith then starts either PlayVideoActivity or a system chooser.
 */
package com.qualeza.compassvault.Video;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualeza.compassvault.R;

import java.io.File;
import java.util.ArrayList;

import model.VideoItem;
import utils.PrefsStore;
import utils.UriHelper;

/**
 * Grid of a hidden folder's videos. A long press starts selection, a tap then marks or unmarks;
 * outside selection a tap plays the video with the player chosen in KEY_VIDEO_PLAYER.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /** KEY_VIDEO_PLAYER values; -1 (unset or cleared by Settings) asks each time. */
    static final int PLAYER_APP = 0, PLAYER_OTHER = 1;

    /**
     * Holds the adapter's own copy: setItems clears this list and copies into it, so later changes
     * to the caller's list are not shown.
     */
    ArrayList<VideoItem> items = new ArrayList<>();
    VideosHiddenActivity activity;
    /**
     * Tells whether a tap toggles a tick (true) or plays the video (false).
     */
    boolean selection;

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail, tickIcon;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivVideosHiddenGridAlbumsRawThumb);
            tickIcon = itemView.findViewById(R.id.ivVideosHiddenGridAlbumsRawTick);
        }
    }

    public VideoAdapter(VideosHiddenActivity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<VideoItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every cell without changing the list, after item states were changed elsewhere.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void enableSelection() {
        selection = true;
        notifyDataSetChanged();
    }

    /**
     * Hides every tick. selectedCount belongs to the activity and is not changed here.
     */
    public void clearSelection() {
        selection = false;
        for (VideoItem item : items) item.setState(View.GONE);
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.raw_videos_hidden_albums_grid, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        // The state is stored as a View visibility constant, so it goes to the tick unchanged.
        holder.tickIcon.setVisibility(items.get(position).getState());
        Glide.with(activity).load(items.get(position).getPath()).centerCrop().placeholder(R.drawable.loading).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current position rather than the bound one, since the list can
                // have moved since this cell was bound.
                VideoItem item = items.get(holder.getAdapterPosition());
                if (!selection) {
                    playVideo(item.getPath());
                    return;
                }
                // Toggling moves the count by one each way; for example, marking two videos and
                // then unmarking one leaves 1.
                if (item.getState() == View.VISIBLE) {
                    item.setState(View.GONE);
                    activity.selectedCount--;
                } else {
                    item.setState(View.VISIBLE);
                    activity.selectedCount++;
                }
                activity.updateTitle();
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press during selection does nothing but is still consumed.
                if (!selection) {
                    items.get(holder.getAdapterPosition()).setState(View.VISIBLE);
                    // Selection always starts with just the pressed video counted, whatever the
                    // count was before.
                    activity.selectedCount = 1;
                    activity.enterSelectionMode();
                }
                // Consuming the long press keeps the tap listener from running as well.
                return true;
            }
        });
    }

    /** Plays with the remembered player, or asks which one (remembered if the box is ticked). */
    private void playVideo(final String path) {
        // A saved choice of 0 or 1 plays at once; only -1, the default for a missing key, shows
        // the dialog.
        final PrefsStore prefs = PrefsStore.getInstance(activity);
        int player = prefs.getInt(PrefsStore.KEY_VIDEO_PLAYER, -1);
        if (player != -1) {
            openWith(player, path);
            return;
        }
        // The dialog's layout holds the "remember" checkbox. It is read only when a button is
        // pressed, so ticking it after the dialog opens still counts.
        View view = activity.getLayoutInflater().inflate(R.layout.videoplayer_checkbox, null);
        final CheckBox remember = view.findViewById(R.id.cbRemember);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setTitle("Play video with");
        builder.setView(view);
        builder.setPositiveButton("Compass player", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The choice is saved only when the box is ticked; otherwise the dialog comes back
                // on the next tap.
                if (remember.isChecked()) prefs.putInt(PrefsStore.KEY_VIDEO_PLAYER, PLAYER_APP);
                openWith(PLAYER_APP, path);
            }
        });
        builder.setNegativeButton("Other app", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (remember.isChecked()) prefs.putInt(PrefsStore.KEY_VIDEO_PLAYER, PLAYER_OTHER);
                openWith(PLAYER_OTHER, path);
            }
        });
        builder.show();
    }

    /**
     * Any value other than PLAYER_APP goes to the external chooser.
     */
    private void openWith(int player, String path) {
        if (player == PLAYER_APP) {
            // The in-app player gets the plain file path and reads it itself.
            activity.startActivity(new Intent(activity, PlayVideoActivity.class).putExtra("path", path));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(new UriHelper().getUri(activity, new File(path)), "video/*");
            // Without the read grant, the chosen app could not open the content the Uri points to.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Play with"));
        }
    }
}

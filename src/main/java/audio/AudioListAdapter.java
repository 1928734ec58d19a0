package audio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeza.compassvault.Audio.AudioHiddenActivity;
import com.qualeza.compassvault.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {

    AudioHiddenActivity activity;
    boolean selectionMode;
    /**
     * The list is public, and the activity may read or change it directly.
     */
    public ArrayList<AudioItem> items;

    /**
     * Constructor for the audio list adapter.
     *
     * @param activity the activity that has the audio list
     */
    public AudioListAdapter(AudioHiddenActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    /**
     * Get the file name from the path.
     *
     * @param path the path of the file
     * @return the file name
     */
    private String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * Format the size of the file.
     *
     * @param path the path of the file
     * @return the formatted size
     */
    private String formatSize(String path) {

        // Get the file size
        float bytes = (float) new File(path).length();

        // Format the size
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        String aux;
        // 1048576 is 1024² and 1073741824 is 1024³. For example, 512 bytes gives "0.5 KB" and
        // 1572864 bytes gives "1.5 MB". Grouping and the decimal mark follow the default locale.
        if (bytes < 1048576) {
            aux = format.format(bytes / 1024);
            aux += " KB";
        } else if (bytes < 1073741824) {
            aux = format.format((bytes / 1024 / 1024));
            aux += " MB";
        } else {
            aux = format.format((bytes / 1024 / 1024 / 1024));
            aux += " GB";
        }
        return aux;
    }

    /**
     * Exit the selection mode.
     */
    public void exitSelectionMode() {
        selectionMode = false;
    }

    /**
     * Enter the selection mode.
     */
    public void enterSelectionMode() {
        selectionMode = true;
    }

    /**
     * Set the items of the list.
     *
     * @param items the items of the list
     */
    public void setItems(ArrayList<AudioItem> items) {
        // The items field is public and may have been set to null from outside.
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Get the number of items in the list.
     *
     * @return the number of items in the list
     */
    public int getSize() {
        return items.size();
    }

    /**
     * Bind the view holder to the data.
     *
     * @param holder   the view holder
     * @param position the position of the item
     */
    @Override
    public void onBindViewHolder(final AudioViewHolder holder, int position) {

        // Show or hide the select button
        if (items.get(holder.getAdapterPosition()).getStatus() == View.VISIBLE) {
            // A stored View.VISIBLE shows the selector. Any other value hides it.
            holder.selectorLayout.setVisibility(View.VISIBLE);
        } else holder.selectorLayout.setVisibility(View.GONE);

        // Get the file name
        String name = getFileName(items.get(holder.getAdapterPosition()).getPath());

        // Remove lock from name if found
        if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
            name = name.substring(0, name.length() - 5);
        }

        // Set the name
        holder.nameView.setText(name);
        // Set the size of the file
        holder.sizeView.setText(formatSize(items.get(holder.getAdapterPosition()).getPath()));

        // Set a click listener on the list item
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    // The stored visibility records whether a row is selected. The position
                    // is read at click time, so it reflects rows that moved after binding.
                    if (items.get(holder.getAdapterPosition()).getStatus() == View.GONE) {
                        items.get(holder.getAdapterPosition()).setStatus(View.VISIBLE);
                        activity.selectedCount++;
                        activity.updateTitle();
                    } else {
                        items.get(holder.getAdapterPosition()).setStatus(View.GONE);
                        activity.selectedCount--;
                        activity.updateTitle();
                        // When the last selection is cleared, both the activity and this adapter
                        // leave selection mode, keeping the two flags in step.
                        if (activity.selectedCount == 0) {
                            activity.exitSelectionMode();
                            selectionMode = false;
                        }
                    }
                    // Only this row is rebound, so its selector reflects the new state.
                    notifyItemChanged(holder.getAdapterPosition());
                    return;
                }
                activity.playAudio(items.get(holder.getAdapterPosition()).getPath());
            }
        });

        // Set a long click listener on the list item
        holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long click toggles the row like a click does, but selecting a row also starts
                // selection mode.
                if (items.get(holder.getAdapterPosition()).getStatus() == View.GONE) {
                    items.get(holder.getAdapterPosition()).setStatus(View.VISIBLE);
                    activity.selectedCount++;
                    selectionMode = true;
                    activity.updateTitle();
                    activity.enterSelectionMode();
                } else {
                    items.get(holder.getAdapterPosition()).setStatus(View.GONE);
                    activity.selectedCount--;
                    activity.updateTitle();
                    if (activity.selectedCount == 0) {
                        activity.exitSelectionMode();
                        selectionMode = false;
                    }
                }
                notifyItemChanged(holder.getAdapterPosition());
                return true;
            }
        });

    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = (activity.getLayoutInflater()).inflate(R.layout.raw_audio_list, parent, false);
        return new AudioViewHolder(view);
    }

    /**
     * View holder for the audio list.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView sizeView;
        TextView albumView;
        RelativeLayout selectorLayout;
        RelativeLayout rowLayout;

        /**
         * Constructor for the audio view holder.
         *
         * @param itemView the item view
         */
        public AudioViewHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.tvAudioAlbum);
            nameView = itemView.findViewById(R.id.tvAudioName);
            sizeView = itemView.findViewById(R.id.tvAudioSize);
            selectorLayout = itemView.findViewById(R.id.rlAudioRawSELECTOR);
            rowLayout = itemView.findViewById(R.id.rlAudioRAW);
            // The album line is always hidden in this list.
            albumView.setVisibility(View.GONE);
        }
    }

}

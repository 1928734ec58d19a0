/*
 * Lists hidden-video folders with a cover and a "name • count" label for VideoFoldersActivity. A
 * tap opens the screen that folderScreen returns, passing the folder's path as "folderPath". A
 * long press opens a menu whose Rename step renames the directory itself and patches the list item
 * in place. Unhide and Delete only prepare their input, then hand the work to the activity through
 * setFolderForMove and setFolderForDelete. Unhide also leaves its chosen destination in
 * activity.vaultPath for that move.
 */
package com.qualeza.compassvault.Video;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualeza.compassvault.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import model.FolderItem;
import utils.AppUtils;
import utils.FolderPicker;
import utils.StoragePaths;

/**
 * Lists hidden-video folders. A tap opens the folder's hidden videos, and a long press opens the
 * Rename/Unhide/Delete/Detail menu.
 */
public class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.FolderViewHolder> {

    ArrayList<FolderItem> folders = new ArrayList<>();
    VideoFoldersActivity activity;
    /**
     * Kept as a field so that the folder picker's callback, which runs after the unhide dialog is
     * built, can write the picked path into that dialog's field.
     */
    private EditText folderPathEditText;

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView folderName;
        ImageView thumbnail, videoIcon;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivPhotoVideoFoldersRawThumb);
            videoIcon = itemView.findViewById(R.id.ivPhotoVideoFoldersRawVideo);
            folderName = itemView.findViewById(R.id.tvPhotoVideoFoldersRawFoldeName);
        }
    }

    public VideoFolderAdapter(VideoFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.raw_photo_video_folders, parent, false);
        return new FolderViewHolder(view);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show until
     * setFolders is called again.
     */
    public void setFolders(ArrayList<FolderItem> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        FolderItem folder = folders.get(position);
        // The label joins the name and the item's count, for example "Trips • 12".
        holder.folderName.setText(folder.getName() + " • " + folder.getCount());
        bindCover(holder.thumbnail, holder.videoIcon, folder);
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showFolderMenu(holder.getAdapterPosition());
                return true;
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the path at tap time through the holder's current position, so a rename
                // made since binding is picked up.
                activity.startActivity(new Intent(activity, folderScreen()).putExtra("folderPath", folders.get(holder.getAdapterPosition()).getPath()));
            }
        });
    }

    /** Shows the folder's newest video as its cover, or the folder icon. */
    protected void bindCover(ImageView thumbnail, ImageView videoIcon, FolderItem folder) {
        // The small video icon shows only when there is a cover to play it on.
        videoIcon.setVisibility(folder.getCover() != null ? View.VISIBLE : View.GONE);
        if (folder.getCover() != null) {
            Glide.with(activity).load(folder.getCover()).centerCrop().placeholder(R.drawable.loading).into(thumbnail);
        } else {
            thumbnail.setImageResource(R.drawable.ic_folder);
        }
    }

    /** The screen a tap on a folder opens. */
    protected Class<?> folderScreen() {
        // Protected so that a subclass can send taps to a different screen.
        return VideosHiddenActivity.class;
    }

    private void showFolderMenu(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        // The title is the last part of the stored path, which can differ from the shown name.
        builder.setTitle(new File(folders.get(position).getPath()).getName());
        builder.setPositiveButton("CLOSE", null);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, R.layout.textview_folder_dialog);
        arrayAdapter.add("Rename");
        arrayAdapter.add("Unhide");
        arrayAdapter.add("Delete");
        arrayAdapter.add("Detail");
        // The value of which follows the order the items were added: 0 Rename, 1 Unhide, 2 Delete,
        // anything else Detail.
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reads the path when an item is chosen, not when the menu is built, so it stays
                // current.
                String path = folders.get(position).getPath();
                if (which == 0) showRenameDialog(path, position);
                else if (which == 1) showUnhideDialog(path, position);
                else if (which == 2) showDeleteDialog(path, position);
                else showFolderDetails(path);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /** Renames the folder under the current mode's vault root; a taken name only shows a message. */
    private void showRenameDialog(String path, final int position) {
        final String name = new File(path).getName();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        builder.setView(view);
        final EditText nameEditText = view.findViewById(R.id.edtEdittextDialog);
        nameEditText.setText(name);
        nameEditText.setSelection(name.length());
        builder.setPositiveButton("rename", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String newName = nameEditText.getText().toString();
                // A blank name, or one equal to the current name, closes the dialog and changes
                // nothing.
                if (newName.trim().equals("") || name.equals(newName)) return;
                StoragePaths storagePaths = new StoragePaths(activity);
                // Dummy mode renames under the alternate root, and normal mode under the default
                // root.
                String root = AppUtils.isDummyMode ? storagePaths.getAlternatePath() : storagePaths.getDefaultPath();
                File newFolder = new File(root + "/" + newName);
                if (newFolder.exists()) {
                    AppUtils.showToast(activity, "folder already exists");
                } else if (new File(root + "/" + name).renameTo(newFolder)) {
                    FolderItem folder = folders.get(position);
                    folder.setName(newFolder.getName());
                    // Updating the item in place keeps it in its row, so the next tap and the next
                    // menu use the new path.
                    folder.setPath(newFolder.getAbsolutePath());
                    notifyDataSetChanged();
                    // Scrolls back to the renamed row, since the full rebind may move the list.
                    activity.recyclerView.scrollToPosition(position);
                }
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
    }

    /** Moves the folder's files to the root for unhidden files plus the folder's name, or a picked or typed folder. */
    private void showUnhideDialog(final String path, final int position) {
        // The suggested destination is the unhidden-files root for the current mode plus the
        // folder's own name; for example, a hidden folder "Trips" suggests root + "/Trips".
        String root = AppUtils.isDummyMode ? activity.storage.getExternalPath() : activity.storage.getInternalPath();
        activity.vaultPath = root + "/" + new File(path).getName();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setMessage("Select the folder where you want to unhide?");
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_unhide, null);
        folderPathEditText = view.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView selectFolder = view.findViewById(R.id.ivSelectFolder);
        folderPathEditText.setText(activity.vaultPath);
        folderPathEditText.setSelection(folderPathEditText.getText().length());
        builder.setView(view);
        builder.setPositiveButton("unhide", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The text field is read again on confirm, so a path typed by hand wins over the
                // suggestion or an earlier pick.
                activity.vaultPath = folderPathEditText.getText().toString();
                activity.setFolderForMove(path, position);
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
        selectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderPicker picker = new FolderPicker();
                picker.setListener(new FolderPicker.FolderPickerListener() {
                    @Override
                    public String onFolderSelected(String picked) {
                        // An empty result from the picker leaves the field and vaultPath as they
                        // were.
                        if (!picked.equals("")) {
                            folderPathEditText.setText(picked);
                            folderPathEditText.setSelection(picked.length());
                            activity.vaultPath = picked;
                        }
                        // The picker's return value is not used here, so the callback returns
                        // null.
                        return null;
                    }
                });
                picker.show(activity);
            }
        });
    }

    private void showDeleteDialog(final String path, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setMessage("sure want to delete?");
        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The confirmed folder and its row are passed to the activity, which does the
                // delete.
                activity.setFolderForDelete(path, position);
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
    }

    /**
     * Shows the folder's entry count and total size (KB under 1 MiB, MB under 1 GiB, else GB). An
     * entry that lists nothing (a plain file or an unreadable folder) shows 0 files and its own size.
     */
    private void showFolderDetails(String path) {
        File folder = new File(path);
        // The size comes from the recursive walk, while the file count below counts only the
        // entries directly in this folder, subfolders included.
        float size = getFolderSize(folder);
        File[] list = folder.listFiles();
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        String folderSize;
        // Example: 1,536 bytes show as "1.5 KB" and 5,242,880 bytes as "5 MB". The format keeps at
        // most two decimals.
        if (size < 1024 * 1024) folderSize = df.format(size / 1024) + " KB";
        else if (size < 1024 * 1024 * 1024) folderSize = df.format(size / 1024 / 1024) + " MB";
        else folderSize = df.format(size / 1024 / 1024 / 1024) + " GB";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setMessage("Files:  " + (list == null ? 0 : list.length) + "\n\nSize:   " + folderSize);
        builder.setPositiveButton("ok", null);
        builder.show();
    }

    /**
     * Adds up file lengths, going down into every subfolder. An entry that cannot be listed gives
     * its own length, which ends the recursion at plain files and unreadable folders.
     */
    static long getFolderSize(File dir) {
        long size = 0;
        File[] list = dir.listFiles();
        if (list == null) return dir.length();
        for (File file : list) {
            size += file.isFile() ? file.length() : getFolderSize(file);
        }
        return size;
    }
}

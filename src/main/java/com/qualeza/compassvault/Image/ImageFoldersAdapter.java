/*
 * Lists hidden image folders, showing each row's name, file count and cover. Tapping a row opens
 * ImageHiddenActivity, and a long press offers Rename, Unhide, Delete and Detail. Delete and
 * unhide pass their work to ImageFoldersActivity through deleteFolderFiles and moveFolderFiles,
 * and unhide first writes the chosen destination into the activity's targetFolder. Rename and
 * detail work on the file system here. The adapter keeps its own copy of the folder list, filled
 * through setFolders, and menu actions refer to folders by their position in that list.
 */
package com.qualeza.compassvault.Image;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.qualeza.compassvault.R;

import model.FolderItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import utils.AppUtils;
import utils.FolderPicker;
import utils.StoragePaths;

public class ImageFoldersAdapter extends RecyclerView.Adapter<ImageFoldersAdapter.FolderViewHolder> {

    /**
     * Owned copy, so later changes to the caller's list don't reach the rows until setFolders runs
     * again.
     */
    ArrayList<FolderItem> folders = new ArrayList<>();
    ImageFoldersActivity activity;
    AlertDialog currentDialog;
    /**
     * Replaced each time an unhide dialog is built, and folderListener writes picked paths into
     * it, so a picker result always lands in the latest unhide dialog.
     */
    private EditText folderPathEditText;
    /**
     * Base directory for a rename, taken from StoragePaths according to dummy mode each time a
     * rename is confirmed.
     */
    String folderPath;

    public class FolderViewHolder extends RecyclerView.ViewHolder{

        TextView folderName;
        ImageView thumbnail;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail =  itemView.findViewById(R.id.ivPhotoVideoFoldersRawThumb);
            folderName =  itemView.findViewById(R.id.tvPhotoVideoFoldersRawFoldeName);
        }
    }

    public ImageFoldersAdapter(ImageFoldersActivity activity) {
        this.activity = activity;
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the same position, which matches setIsRecyclable(false) below.
        return position;
    }

    @Override
    public ImageFoldersAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = activity.getLayoutInflater().inflate(R.layout.raw_photo_video_folders, parent, false);
        ImageFoldersAdapter.FolderViewHolder holder = new ImageFoldersAdapter.FolderViewHolder(view);
        return holder;
    }
    public void setFolders(ArrayList<FolderItem> folders) {
        // Clearing and then adding copies the given entries into this adapter's list, and
        // notifyDataSetChanged redraws every row.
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
        holder.setIsRecyclable(false);
        // Label example: a folder named Trips holding 12 files reads "Trips • 12".
        holder.folderName.setText(folders.get(holder.getAdapterPosition()).getName()+" • "+folders.get(holder.getAdapterPosition()).getCount());
        // With no cover, Glide is not called and the thumbnail keeps what the layout shows.
        if(folders.get(holder.getAdapterPosition()).getCover()!=null){
            Glide.with(activity).load(folders.get(holder.getAdapterPosition()).getCover()).centerCrop().placeholder(R.drawable.loading).into(holder.thumbnail);
        }

        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens the menu for the row's current adapter position, and returning true
                // consumes the long press so the click listener doesn't also fire.
                showFolderMenu(holder.getAdapterPosition());
                return true;
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "folderPath" extra tells ImageHiddenActivity which folder to open.
                activity.startActivity(new Intent(activity, ImageHiddenActivity.class).putExtra("folderPath", folders.get(holder.getAdapterPosition()).getPath()));
            }
        });
    }
    private void showDeleteDialog(final String path, final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setMessage("sure want to delete?");
        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The activity does the actual deletion, given the folder path and the row
                // position.
                activity.deleteFolderFiles(path,position);
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();

    }
    private void showFolderDetails(final String path) {
        File file = new File(path);
        // Counts only direct entries, files and subfolders alike, while the size below adds up
        // files recursively.
        final int fileCount = file.listFiles().length;
        String[] segments = (path.split("/"));
        final String name = segments[segments.length - 1];
        float size = getFolderSize(file);
        String folderSize;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        // Units follow the byte total: 1536 bytes is under 1048576, so it shows as 1.5 KB with at
        // most two fraction digits; 5242880 bytes shows as 5 MB.
        if(size<1024*1024){
            folderSize = df.format(size/1024)+" KB";
        }else if(size<1024*1024*1024){
            folderSize = df.format(size/1024/1024)+" MB";
        }else{
            folderSize = df.format(size/1024/1024/1024)+" GB";
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setMessage("Files:  " + fileCount+"\n\nSize:   "+folderSize);
        builder.setPositiveButton("ok",null);
        builder.show();
    }
    private void showFolderMenu(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setTitle(new File(folders.get(position).getPath()).getName());
        builder.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The order matters, because the click handler maps indexes 0 to 3 to these four entries
        // in this order.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(activity, R.layout.textview_folder_dialog);
        arrayAdapter.add("Rename");
        arrayAdapter.add("Unhide");
        arrayAdapter.add("Delete");
        arrayAdapter.add("Detail");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showRenameDialog(folders.get(position).getPath(),position);
                }else if(which==1){
                    showUnhideDialog(folders.get(position).getPath(),position);
                }else if(which==2){
                    showDeleteDialog(folders.get(position).getPath(),position);
                }else  if(which==3){
                    showFolderDetails(folders.get(position).getPath());
                }
                // The menu is dismissed after every choice, once the chosen action's dialog has
                // been opened.
                dialog.dismiss();
            }
        });
        currentDialog = builder.create();
        currentDialog.show();
    }
    public static long getFolderSize(File dir) {
        long size = 0;
        // Adds file lengths and recurses into every entry that isn't a file, so the result is the
        // total bytes of all files beneath dir.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                size += file.length();
            }
            else
                size += getFolderSize(file);
        }
        return size;
    }
    private void showRenameDialog(String path, final int position) {
        String[] segments = (path.split("/"));
        // The current name is the last path segment; for example, ".../Trips" gives "Trips".
        final String name = segments[segments.length - 1];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        View viewInflated = activity.getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        builder.setView(viewInflated);
        final EditText nameEditText = viewInflated.findViewById(R.id.edtEdittextDialog);
        nameEditText.setText(name);
        nameEditText.setSelection(name.length());
        builder.setPositiveButton("rename", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Acts only when the typed text isn't blank and differs from the old name. The
                // comparison with the old name uses the untrimmed text.
                if(!nameEditText.getText().toString().trim().equals("") && !nameEditText.getText().toString().trim().equals(null) && !name.equals(nameEditText.getText().toString())) {
                    StoragePaths storagePaths = new StoragePaths(activity);
                    if (AppUtils.isDummyMode) {
                        folderPath = storagePaths.getAlternatePath();
                    } else {
                        folderPath = storagePaths.getDefaultPath();
                    }
                    // Both old and new folders are built under the mode's base path, one from the
                    // old name and one from the typed name.
                    File oldfolder = new File(folderPath + "/" + name);
                    File newfolder = new File(folderPath + "/" + nameEditText.getText());
                    // An existing target stops the rename with a toast before renameTo is tried.
                    if (newfolder.exists()) {
                        AppUtils.showToast(activity, "folder already exists");
                    } else {
                        boolean success = oldfolder.renameTo(newfolder);
                        if (success) {
                            // After a successful rename, only the in-memory entry is updated, with
                            // the new name and absolute path; the list then redraws and scrolls
                            // back to that row.
                            FolderItem folder = folders.get(position);
                            folder.setName(newfolder.getName());
                            folder.setPath(newfolder.getAbsolutePath());
                            notifyDataSetChanged();
                            activity.recyclerView.scrollToPosition(position);
                        }
                    }
                }
            }
        });

        builder.setNegativeButton("cancel", null);

        final Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    // The 500 ms delay lets the dialog appear before the field is focused and the
                    // soft keyboard is requested; SHOW_IMPLICIT asks for the keyboard without
                    // forcing it.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            nameEditText.callOnClick();
                            nameEditText.requestFocus();
                            InputMethodManager inputMethodManager=(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(nameEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 500);
                }catch(Exception e){

                }
            }
        });

        dialog.show();
    }
    private void showUnhideDialog(String path,final int position) {
        File file=new File(path);
        File versionFile = new File(file.getAbsolutePath());
        // The default destination is the external path in dummy mode or the internal path
        // otherwise, followed by the hidden folder's name, for example internal base + "/Trips".
        if(AppUtils.isDummyMode) {
            activity.targetFolder = activity.storagePaths.getExternalPath();
        }else{
            activity.targetFolder = activity.storagePaths.getInternalPath();
        }
        activity.targetFolder = activity.targetFolder+"/"+versionFile.getName();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setMessage("Select the folder where you want to unhide?");
        View viewInflated = activity.getLayoutInflater().inflate(R.layout.dialog_unhide, null);
        folderPathEditText = viewInflated.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView ivSelectFolder = viewInflated.findViewById(R.id.ivSelectFolder);
        folderPathEditText.setText(activity.targetFolder);
        folderPathEditText.setSelection(folderPathEditText.getText().toString().length());
        builder.setView(viewInflated);
        builder.setPositiveButton("unhide", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The destination is the field's text when "unhide" is pressed, typed or picked.
                activity.targetFolder = folderPathEditText.getText().toString();
                activity.moveFolderFiles(path,position);
            }
        });

        builder.setNegativeButton("cancel", null);
        builder.show();

        // The picker button is wired after show(), and it opens a FolderPicker whose result comes
        // back through folderListener.
        ivSelectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FolderPicker fp = new FolderPicker();
                fp.setListener(folderListener);
                fp.show(activity);
            }
        });
    }
    /**
     * Puts the picked path into the unhide field and targetFolder, and an empty path leaves both
     * unchanged; the return value is always null.
     */
    private FolderPicker.FolderPickerListener folderListener = new FolderPicker.FolderPickerListener() {
        @Override
        public String onFolderSelected(String path) {
            if(!path.equalsIgnoreCase("")){
                folderPathEditText.setText(path);
                folderPathEditText.setSelection(folderPathEditText.getText().toString().length());
                activity.targetFolder = path;
            }
            return null;
        }
    };
}

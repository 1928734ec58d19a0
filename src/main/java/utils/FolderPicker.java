/*
 * Shows a dialog listing the subfolders of one folder at a time, starting at the shared storage
 * root. Tapping a row calls open, which makes that folder current, refills the shared list and
 * redraws; the ".." row leads to the parent. Select passes the current folder, the one being
 * browsed rather than any tapped row, to the listener; Cancel closes without a call.
 */
package utils;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeza.compassvault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog that browses the folders from the shared storage root down and hands the chosen
 * folder's path to its listener.
 */
public class FolderPicker {

    public interface FolderPickerListener {
        String onFolderSelected(String path);
    }

    private FolderPickerListener listener;
    /**
     * The folder being browsed; open sets it and the Select button reads it.
     */
    private File currentDir;
    private final List<File> folders = new ArrayList<>();
    private TextView pathText;
    private RecyclerView.Adapter<RowHolder> adapter;

    public void setListener(FolderPickerListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_dir_chooser, null);
        pathText = view.findViewById(R.id.tvLayoutDirChooser);
        RecyclerView list = view.findViewById(R.id.rvLayoutDirChooser);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RecyclerView.Adapter<RowHolder>() {
            @Override
            public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RowHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.raw_folder_chooser, parent, false));
            }

            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                File folder = folders.get(position);
                // The parent is always added first, so only the first row can get the ".." label
                // in place of a name.
                boolean isParent = folder.equals(currentDir.getParentFile());
                holder.name.setText(isParent ? ".." : folder.getName());
                holder.itemView.setOnClickListener(v -> open(folder));
            }

            @Override
            public int getItemCount() {
                return folders.size();
            }
        };
        list.setAdapter(adapter);
        // Must come after pathText and the adapter are set, since open writes to both.
        open(Environment.getExternalStorageDirectory());

        new AlertDialog.Builder(activity, R.style.AppDialog)
                .setTitle("Select folder")
                .setView(view)
                .setPositiveButton("Select", (dialog, which) -> {
                    if (listener != null) {
                        listener.onFolderSelected(currentDir.getAbsolutePath());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void open(File dir) {
        currentDir = dir;
        folders.clear();
        // No parent row at the storage root, so browsing cannot climb above it; getParentFile is
        // null at the file system root.
        if (!dir.equals(Environment.getExternalStorageDirectory()) && dir.getParentFile() != null) {
            folders.add(dir.getParentFile());
        }
        // listFiles gives null when the folder cannot be read, which the check below turns into a
        // list with no children.
        File[] children = dir.listFiles(File::isDirectory);
        if (children != null) {
            // File order compares path names, so "DCIM" sorts before "Download" and uppercase
            // names come before lowercase ones.
            Arrays.sort(children);
            folders.addAll(Arrays.asList(children));
        }
        pathText.setText(dir.getAbsolutePath());
        adapter.notifyDataSetChanged();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView name;

        RowHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvRawDirChooser);
        }
    }
}

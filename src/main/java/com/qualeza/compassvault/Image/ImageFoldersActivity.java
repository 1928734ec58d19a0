/*
 * Lists the folders under the vault root in a two-column grid; AppUtils.isDummyMode picks which
 * root. From this screen folders can be created, emptied or deleted. onResume calls
 * loadFoldersAsync: its worker thread runs loadFolders, and its main-thread post replaces folders
 * and gives them to the adapter. loadFolders also sets currentPath, which the create-folder dialog
 * uses. moveFolderFiles and deleteFolderFiles both go through runOnFiles, which applies a
 * FileAction to each file behind a progress dialog and then tries to remove the folder and its
 * grid entry.
 */
package com.qualeza.compassvault.Image;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.qualeza.compassvault.MasterActivity;
import com.qualeza.compassvault.R;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.FolderItem;
import utils.AppUtils;
import utils.StoragePaths;
import utils.UnhidePaths;

/**
 * The Photos screen: the folders under the current vault mode's root. "+" creates a folder; a
 * folder's files can be moved out to targetFolder or deleted, together with the folder.
 */
public class ImageFoldersActivity extends MasterActivity {
    /**
     * Replaced as a whole after each load; removing an entry by position relies on it matching the
     * adapter's order.
     */
    ArrayList<FolderItem> folders = new ArrayList<>();
    ImageFoldersAdapter folderAdapter;
    /**
     * Null until the first load has run on the worker thread.
     */
    String currentPath;
    /**
     * The destination for moveFolderFiles; this class only reads it.
     */
    public String targetFolder;
    public RecyclerView recyclerView;
    Toolbar toolbar;
    ImageView addButton;
    TextView emptyView;
    public UnhidePaths storagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_video_folders_activity);
        recyclerView = findViewById(R.id.rvPhotoVideoMainActivity);
        toolbar = findViewById(R.id.toolbar);
        addButton = findViewById(R.id.ivFolderActivityAdd);
        emptyView = findViewById(R.id.tvFolderEmpty);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Photos");
        storagePaths = new UnhidePaths();
        storagePaths.init();
        folderAdapter = new ImageFoldersAdapter(this);
        // Two columns of folder covers.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(folderAdapter);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreateFolderDialog();
            }
        });
        loadBanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Reloads on every resume, so files locked or unhidden in a folder show in its count. */
    @Override
    protected void onResume() {
        super.onResume();
        loadFoldersAsync();
    }

    private void loadBanner() {
        final BannerView banner = findViewById(R.id.banner1);
        // Stays hidden until onAdLoaded, so a request that returns nothing leaves no blank space.
        banner.setVisibility(View.GONE);
        banner.loadAd(new BannerAdRequest());
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String bannerId, AppnextAdCreativeType bannerType) {
                super.onAdLoaded(bannerId, bannerType);
                banner.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Runs on a worker thread: one item per folder with its count and newest file as cover. */
    private ArrayList<FolderItem> loadFolders() {
        StoragePaths paths = new StoragePaths(this);
        // Dummy mode picks the alternate root; the choice is made again on every load.
        currentPath = AppUtils.isDummyMode ? paths.getAlternatePath() : paths.getDefaultPath();
        ArrayList<FolderItem> list = new ArrayList<>();
        File[] dirs = new File(currentPath).listFiles();
        // listFiles returns null when the path is not a readable directory, and the screen then
        // shows no folders.
        if (dirs == null) return list;
        for (File dir : dirs) {
            // Loose files at the root are skipped; only directories become entries.
            if (!dir.isDirectory()) continue;
            File[] files = dir.listFiles();
            File cover = null;
            for (File file : files == null ? new File[0] : files) {
                // The cover is the file with the newest lastModified; on a tie the one listed
                // first stays, and an empty folder leaves cover null.
                if (cover == null || cover.lastModified() < file.lastModified()) cover = file;
            }
            FolderItem item = new FolderItem();
            item.setPath(dir.getAbsolutePath());
            item.setName(dir.getName());
            // Counts every entry, subfolders included: 3 photos and one subfolder give "4".
            item.setCount("" + (files == null ? 0 : files.length));
            item.setCover(cover == null ? null : cover.getAbsolutePath());
            list.add(item);
        }
        // Case-insensitive, so "beach" sorts before "Camera".
        Collections.sort(list, new Comparator<FolderItem>() {
            public int compare(FolderItem left, FolderItem right) {
                return left.getName().compareToIgnoreCase(right.getName());
            }
        });
        return list;
    }

    private void loadFoldersAsync() {
        final AlertDialog loadingDialog = new AlertDialog.Builder(this, R.style.TransDialog)
                .setView(getLayoutInflater().inflate(R.layout.loading_progress, null)).create();
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FolderItem> list = loadFolders();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses only a dialog that is still showing.
                        if (loadingDialog.isShowing()) loadingDialog.dismiss();
                        // The list is only swapped in on the main thread, so the adapter never
                        // sees it half built.
                        folders = list;
                        showFolders();
                    }
                });
            }
        });
        executor.shutdown();
    }

    private void showFolders() {
        folderAdapter.setFolders(folders);
        // The empty text shows when the root has no subfolders.
        emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Moves every file of the folder, without ".lock", into targetFolder, then removes the folder. */
    public void moveFolderFiles(String folderPath, int position) {
        final File[] files = new File(folderPath).listFiles();
        // With nothing to move, a toast is shown and no progress dialog opens.
        if (files == null || files.length == 0) {
            AppUtils.showToast(this, "Folder is empty");
            return;
        }
        // Read now, so a later change to targetFolder can't redirect a move that is already
        // running.
        final String target = targetFolder;
        runOnFiles(folderPath, position, files, new FileAction() {
            public void apply(File file, List<String> moved) {
                File directory = new File(target);
                // mkdir creates only the last level of the path.
                if (!directory.exists()) directory.mkdir();
                String name = file.getName();
                // "a.jpg.lock" becomes "a.jpg"; the length > 5 test keeps a name that is exactly
                // ".lock" as it is.
                if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock"))
                    name = name.substring(0, name.length() - 5);
                File to = new File(directory, name);
                // "a.jpg" taken: "1a.jpg", "2a.jpg" and so on
                for (int number = 1; number < 500 && to.exists(); number++) {
                    to = new File(directory, number + name);
                }
                try {
                    FileUtils.moveFile(file, to);
                } catch (IOException e) {
                    // A failed move leaves the file in place and keeps its path out of the scan
                    // list, so the folder can't be deleted afterwards.
                    return;
                }
                // Records the new location so the media scanner indexes the restored file.
                moved.add(to.getAbsolutePath());
            }
        });
    }

    /** Deletes every file of the folder, then the folder. */
    public void deleteFolderFiles(String folderPath, int position) {
        File[] files = new File(folderPath).listFiles();
        // A folder that can't be listed becomes an empty array, so the dialog goes straight to the
        // folder removal.
        runOnFiles(folderPath, position, files == null ? new File[0] : files, new FileAction() {
            public void apply(File file, List<String> moved) {
                // The result of delete is ignored; a file that stays keeps the folder from being
                // removed afterwards.
                file.delete();
            }
        });
    }

    /**
     * Runs on the worker thread for one file and adds to moved any path the scanner should index.
     */
    interface FileAction {
        void apply(File file, List<String> moved);
    }

    /** Applies the action to each file on a worker thread behind a progress dialog. */
    private void runOnFiles(final String folderPath, final int position, final File[] files, final FileAction action) {
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        final ProgressBar progressBar = view.findViewById(R.id.pb);
        final TextView counterView = view.findViewById(R.id.tvProgressViewCounter);
        final TextView percentView = view.findViewById(R.id.tvProgressViewPercentageCounter);
        // With zero files no percentage is ever computed, so there is no division by zero.
        counterView.setText("0/" + files.length);
        percentView.setText("0%");
        progressBar.setMax(files.length);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppDialog)
                .setMessage("Please wait..").setView(view).create();
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> moved = new ArrayList<>();
                // Files are handled one at a time, in listing order, with one progress post per
                // file.
                for (int i = 0; i < files.length; i++) {
                    action.apply(files[i], moved);
                    // A fixed copy per file, so each post shows its own count even if it runs
                    // late.
                    final int done = i + 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(done);
                            counterView.setText(done + "/" + files.length);
                            // For example, 1 of 3 done gives 100 / 3 = 33, shown as "33%".
                            percentView.setText((done * 100 / files.length) + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) dialog.dismiss();
                        if (!moved.isEmpty()) {
                            // Only the new paths are scanned, and only when there are some.
                            MediaScannerConnection.scanFile(getApplicationContext(), moved.toArray(new String[0]), null, null);
                        }
                        // A folder whose files did not all go keeps its entry.
                        if (new File(folderPath).delete() && position < folders.size()) folders.remove(position);
                        // Redraws even when no entry was removed, which also refreshes the empty
                        // text.
                        showFolders();
                    }
                });
            }
        });
        executor.shutdown();
    }

    /** Proposes "New Folder" (numbered when taken); refuses a blank name, a "/" and an existing name. */
    private void showCreateFolderDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        final EditText input = view.findViewById(R.id.edtEdittextDialog);
        String name = "New Folder";
        // Tries "New Folder", then "New Folder(1)", and so on, stopping after "New Folder(50)".
        for (int i = 1; i <= 50 && new File(currentPath, name).exists(); i++) {
            name = "New Folder(" + i + ")";
        }
        input.setText(name);
        input.setSelection(name.length());
        new AlertDialog.Builder(this, R.style.AppDialog)
                .setTitle("Create Folder")
                .setView(view)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String typed = input.getText().toString();
                        // A blank name closes the dialog without a message.
                        if (typed.trim().isEmpty()) {
                            return;
                        }
                        // A "/" would make the name a nested path below currentPath.
                        if (typed.contains("/")) {
                            AppUtils.showToast(ImageFoldersActivity.this, "failed to create folder");
                            return;
                        }
                        File newFolder = new File(currentPath, typed);
                        // Checked before mkdir so that a duplicate name gets its own message,
                        // separate from a failure.
                        if (newFolder.exists()) {
                            AppUtils.showToast(ImageFoldersActivity.this, "folder already exists");
                        } else if (newFolder.mkdir()) {
                            // Reloads so the new folder appears in sorted order.
                            loadFoldersAsync();
                        } else {
                            AppUtils.showToast(ImageFoldersActivity.this, "Can't create folder");
                        }
                    }
                })
                .setNegativeButton("cancel", null)
                .show();
    }
}

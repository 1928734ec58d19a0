/*
 * Shows a two-column grid of the folders found directly under a storage root. It lets the user
 * create a folder, move every file in a folder to vaultPath, or delete a folder with its files.
 * onResume drives loading: the first time it builds the list and adapter through loadFoldersAsync,
 * and later it refills the same list through refreshFoldersAsync. Both scan on a single-thread
 * executor and post their results to the main looper. The public entry points setFolderForMove and
 * setFolderForDelete store the chosen folder, its file array, its count and its list position in
 * fields. startMove or startDelete then read those fields from a worker thread while main-thread
 * runnables report the shared progress counter.
 */
package com.qualeza.compassvault.Video;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import utils.AppUtils;
import utils.StoragePaths;
import utils.UnhidePaths;
import model.FolderItem;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the folders under the storage root picked by AppUtils.isDummyMode, lets the user
 * create one, and can move a folder's files into vaultPath or delete them.
 */
public class VideoFoldersActivity extends MasterActivity {
    /**
     * The list backing the adapter. loadFoldersAsync replaces it with a new list, and
     * refreshFoldersAsync clears and refills it. It is sorted by name after each load and after a
     * folder is created.
     */
    ArrayList<FolderItem> folders;
    VideoFolderAdapter folderAdapter;
    /**
     * The root directory scanned by loadFolders. showCreateFolderDialog builds new folder paths
     * under it, so it holds a value only after a load has run.
     */
    String currentPath;
    /**
     * Set once in onCreate by initStorage. startMove creates it with mkdir if it is missing.
     */
    public String vaultPath;
    RecyclerView recyclerView;
    Toolbar toolbar;
    ImageView addButton;
    TextView emptyView;
    /**
     * Target paths of the files moved in the current startMove run. rescanMedia hands them to the
     * media scanner and then empties the list.
     */
    List<String> movedPaths;
    // storage path variable
    UnhidePaths storage;
    /**
     * This field and the three after it are set together by setFolderForMove or
     * setFolderForDelete. They are read later by the worker and completion runnables of startMove
     * or startDelete.
     */
    File selectedFolder;
    File[] files;
    /**
     * Counts the files handled so far in the current move or delete and is reset to 0 at the start
     * of each worker run. The posted runnables read it when they execute on the main thread.
     */
    int progress = 0, fileCount;
    int selectedPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs first because initAddButton uses addButton, and initStorage sets
        // vaultPath before any move can start. Folders are not loaded here but in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_video_folders_activity);


        initViews();
        initStorage();
        initAddButton();
        loadBanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button goes through onBackPressed, which finishes the activity. The super
        // call still runs, and its result is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly without calling super.
        VideoFoldersActivity.this.finish();
    }

    /*
        METHODS */
    private void initAddButton() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreateFolderDialog();
            }
        });
    }

    /**
     * The banner starts as GONE, so it takes no layout space until the listener reports a loaded
     * ad and makes it visible.
     */
    private void loadBanner() {
        BannerView banner = findViewById(R.id.banner1);
        banner.setVisibility(View.GONE);
        banner.loadAd(new BannerAdRequest());
        banner.setBannerListener(new BannerListener(){
            @Override
            public void onAdLoaded(String bannerId, AppnextAdCreativeType bannerType) {
                super.onAdLoaded(bannerId, bannerType);
                banner.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on the worker thread. Each entry directly under the root, whether a file or a folder,
     * becomes one FolderItem. listFolderInfo supplies the count at index 0, the name at 1, and a
     * cover path at 2 only when the entry lists at least one child. Items are appended to folders,
     * so callers start from an empty list.
     */
    private void loadFolders() {

        StoragePaths storagePaths = new StoragePaths(this);
        File dir = null;
        if (AppUtils.isDummyMode) {
            currentPath=storagePaths.getAlternatePath();
            dir = new File(currentPath);
        }else {
            currentPath=storagePaths.getDefaultPath();
            dir = new File(currentPath);
        }

        // A null listing (root missing, not a directory, or an I/O error) and an empty root both
        // leave folders unchanged.
        File[] list = dir.listFiles();

        if (list != null && list.length > 0) {
            for (File file : list) {
                ArrayList<String> folderInfo = listFolderInfo(file.getAbsolutePath());
                FolderItem folderItem = new FolderItem();
                folderItem.setPath(file.getAbsolutePath());
                folderItem.setCount(folderInfo.get(0));
                folderItem.setName(folderInfo.get(1));

                if (folderInfo.size() > 2) {
                    folderItem.setCover(folderInfo.get(2));
                } else {
                    folderItem.setCover(null);
                }
                folders.add(folderItem);
            }
        }
    }

    /**
     * First load: creates a fresh folders list and shows a non-cancelable loading dialog. The scan
     * runs on a single-thread executor, and then the main thread dismisses the dialog, sorts by
     * name, creates the adapter through createFolderAdapter and installs a two-column
     * GridLayoutManager. onResume calls this only while folderAdapter is null.
     */
    private void loadFoldersAsync() {
        folders = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(VideoFoldersActivity.this, R.style.TransDialog);
        View view = getLayoutInflater().inflate(R.layout.loading_progress, null);

        builder.setView(view);
        final AlertDialog loadingDialog = builder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadFolders();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                        } catch (Exception e) {
                        }
                        try {
                            // Sorting is skipped for zero or one item. Any exception thrown while
                            // sorting, such as a null name reaching NameComparator, is swallowed
                            // and the unsorted order is kept.
                            if (folders.size() > 1) {
                                Collections.sort(folders, new NameComparator());
                            }
                        } catch (Exception e) {
                        }
                        folderAdapter = createFolderAdapter();
                        folderAdapter.setFolders(folders);
                        recyclerView.setLayoutManager(new GridLayoutManager(VideoFoldersActivity.this, 2));
                        recyclerView.setAdapter(folderAdapter);

                        if (folders.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        // shutdown lets the task already submitted finish and only stops the executor from taking
        // more, so each call uses and releases its own thread.
        executor.shutdown();
    }

    /**
     * Later loads reuse the existing folders list and adapter instead of creating new ones. The
     * list is cleared and refilled on the worker thread, then sorted and handed to the adapter on
     * the main thread.
     */
    private void refreshFoldersAsync() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoFoldersActivity.this, R.style.TransDialog);
        View view = getLayoutInflater().inflate(R.layout.loading_progress, null);

        builder.setView(view);
        final AlertDialog loadingDialog = builder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // loadFolders only appends, so clearing first keeps entries from the previous load
                // from appearing twice.
                folders.clear();
                loadFolders();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                        } catch (Exception e) {
                        }
                        try {
                            if (folders.size() > 1) {
                                Collections.sort(folders, new NameComparator());
                            }
                        } catch (Exception e) {
                        }

                        if (folders.size() > 0) {
                            // The adapter is updated only if it exists. When the list is empty,
                            // the adapter (made before any refresh) is emptied and the empty view
                            // is shown.
                            if (folderAdapter != null) {
                                recyclerView.removeAllViews();
                                folderAdapter.setFolders(folders);
                            }
                            emptyView.setVisibility(View.GONE);
                        } else {
                            folderAdapter.setFolders(folders);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * An empty folder only shows a message, and so does an entry that lists nothing (a plain file
     * or an unreadable folder). Otherwise every file in it is moved to vaultPath.
     */
    public void setFolderForMove(String folderPath, int position) {
        selectedFolder = new File(folderPath);
        files = selectedFolder.listFiles();
        if (files == null) files = new File[0];
        fileCount = files.length;
        // The completion step of startMove removes this index from folders. It must therefore
        // still point at this folder's entry when the move finishes.
        selectedPosition = position;
        if (fileCount == 0) {
            AppUtils.showToast(this, "Folder is empty");
        } else {
            startMove();
        }
    }

    /**
     * Deletion starts even for an empty folder. With no files the loop posts no progress update,
     * so the division by fileCount never runs with zero. An entry that lists nothing (a plain file
     * or an unreadable folder) counts as empty.
     */
    public void setFolderForDelete(String folderPath, int position) {
        selectedFolder = new File(folderPath);
        files = selectedFolder.listFiles();
        if (files == null) files = new File[0];
        fileCount = files.length;
        // startDelete removes folders at this index once deleting ends, so it must match the
        // folder's current place in the list.
        selectedPosition = position;
        startDelete();
    }

    final void rescanMedia() {
        // The paths are copied to an array and the list is cleared before scanning, so each moved
        // path is handed to MediaScannerConnection once. The mime types are passed as null, and
        // the completion callback does nothing.
        String[] paths = movedPaths.toArray(new String[movedPaths.size()]);
        movedPaths.clear();
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Builds a non-cancelable progress dialog sized to fileCount, then moves the files on a worker
     * thread. It posts one progress update per file and a final completion runnable. All of these
     * go to the same main-looper handler from one thread, so the completion runs after the last
     * update.
     */
    private void startMove() {
        movedPaths = new ArrayList<String>();
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoFoldersActivity.this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        final ProgressBar progressBar = view.findViewById(R.id.pb);
        final TextView counterView = view.findViewById(R.id.tvProgressViewCounter);
        final TextView percentView = view.findViewById(R.id.tvProgressViewPercentageCounter);
        // fileCount is at least 1 here, because setFolderForMove calls startMove only when files
        // exist. The percent math in the updates therefore never divides by zero.
        counterView.setText("0/" + fileCount);
        percentView.setText("0%");
        progressBar.setMax(fileCount);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                progress = 0;
                for (int i = 0; i < files.length; i++) {
                    // vaultPath is checked on every iteration. mkdir creates only the last path
                    // segment, so the parent of vaultPath must already exist for the directory to
                    // be made.
                    File directory = new File(vaultPath);
                    if (!directory.exists()) {
                        boolean created = directory.mkdir();
                    }

                    String filepath = files[i].getAbsolutePath();
                    File ginq = new File(filepath);
                    String name = ginq.getName();
                    // strip the ".lock" suffix of hidden files
                    if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock"))
                        name = name.substring(0, name.length() - 5);
                    // For example, clip.mp4.lock becomes clip.mp4, giving vaultPath/clip.mp4. A
                    // name that is exactly ".lock" is kept as is, because the check needs more
                    // than five characters.
                    String finalPath = directory + "/" + name;

                    // prefix a number while the target name is taken
                    int number = 1;
                    // If vaultPath/clip.mp4 exists, the loop tries 1clip.mp4, then 2clip.mp4, and
                    // so on. It stops at the first free name, or after 499clip.mp4, which is kept
                    // as the target even if that file exists.
                    while (number < 500 && new File(finalPath).exists()) {
                        finalPath = directory + "/" + number + name;
                        number++;
                    }

                    // moving
                    File from = new File(files[i].getAbsolutePath());
                    File to = new File(finalPath);
                    //move
                    try {
                        // If FileUtils throws an IOException, a copy-then-delete is tried instead.
                        // moveFileSafely hides any failure, so the target path is recorded and
                        // progress advances either way.
                        FileUtils.moveFile(from, to);
                    } catch (IOException e){
                        moveFileSafely(from,to);
                    }

                    movedPaths.add(finalPath);

                    //incrementing progress
                    progress++;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressBar.setProgress(progress);
                                counterView.setText(progress + "/" + fileCount);
                                // Integer division rounds down: with 3 files, after 2 the bar
                                // reads 200 / 3 = 66%.
                                int percentage = ((progress * 100) / fileCount);
                                percentView.setText(percentage + "%");
                            } catch (Exception e){
                            }
                        }
                    });
                }

                // move data end
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                        // Order on completion: dismiss the dialog, rescan the new paths, remove
                        // the source folder, then drop its list entry. File.delete removes a
                        // directory only when it is empty, so files that failed to move keep the
                        // folder on disk and its entry in the list.
                        rescanMedia();
                        if (selectedFolder.delete()) folders.remove(selectedPosition);

                        // updating recyclerview
                        folderAdapter.setFolders(folders);
                        if (folders.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
        executor.shutdown();
    }

    /**
     * The fallback move used when FileUtils.moveFile throws. copyFile copies the file and then
     * deletes the source. Any exception is swallowed here, so the loop in startMove carries on
     * with the next file.
     */
    final void moveFileSafely(File from, File to){
        try {
            copyFile(from.getAbsolutePath(), to.getAbsolutePath());
        } catch (Exception e){
        }
    }



    /**
     * Streams inputPath to outputPath in 1024-byte chunks. FileOutputStream creates or truncates
     * the target. The source is deleted after the last chunk is written and before the output is
     * closed. If opening the output or any read or write fails, the exception propagates before
     * the delete, and the nested finally blocks still close whichever streams were opened.
     */
    public void copyFile(String inputPath, String outputPath)
            throws IOException {
        InputStream in = new FileInputStream(inputPath);
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                File file = new File(inputPath);
                file.delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Uses the same dialog and posting pattern as startMove, but deletes each file in place. The
     * completion runnable then deletes the folder and removes selectedPosition from folders.
     */
    private void startDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoFoldersActivity.this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        final ProgressBar progressBar = view.findViewById(R.id.pb);
        final TextView counterView = view.findViewById(R.id.tvProgressViewCounter);
        final TextView percentView = view.findViewById(R.id.tvProgressViewPercentageCounter);
        counterView.setText("0/" + fileCount);
        percentView.setText("0%");
        progressBar.setMax(fileCount);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                progress = 0;
                for (int i = 0; i < files.length; i++) {
                    // remove
                    files[i].delete();
                    //incrementing progress
                    progress++;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressBar.setProgress(progress);
                                counterView.setText(progress + "/" + fileCount);
                                int percentage = ((progress * 100) / fileCount);
                                percentView.setText(percentage + "%");
                            } catch (Exception e){
                            }
                        }
                    });
                }

                // delete posts end
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                        selectedFolder.delete();
                        // Unlike startMove, the entry is removed whether or not
                        // selectedFolder.delete succeeded. For example, a non-empty subfolder left
                        // inside keeps the folder on disk while it leaves the list.
                        folders.remove(selectedPosition);

                        // updating recyclerview
                        recyclerView.removeAllViews();
                        folderAdapter.setFolders(folders);

                        if (folders.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
        executor.shutdown();
    }

    /**
     * Returns either [count, name] or [count, name, coverPath]. The count is the number of direct
     * children as a string, or "0" when the listing is null. The cover is the most recently
     * modified child, found by findLatestFile. For example, a folder Trips holding 3 files yields
     * ["3", "Trips", path of its newest file].
     */
    private ArrayList<String> listFolderInfo(String path) {
        ArrayList<String> folderInfo = new ArrayList<>();
        File directory = new File(path);
        String folderName = directory.getName();
        File[] list = directory.listFiles();
        if (list != null)
            folderInfo.add("" + list.length);
        else
            folderInfo.add("0");
        folderInfo.add(folderName);

        if (list != null && list.length > 0) {
            File coverFile = findLatestFile(path);
            String coverPath = coverFile.getAbsolutePath();
            folderInfo.add(coverPath);

        }
        return folderInfo;
    }

    /**
     * Lists the folder again and keeps the child with the largest lastModified. Because the
     * comparison is strict, ties keep the earlier entry in listing order. listFolderInfo calls it
     * only for paths that listed at least one child.
     */
    private File findLatestFile(String path) {
        File[] list = new File(path).listFiles();
        File latestFile = list[0];
        if (list.length == 0)
            return null;
        else if (list.length > 0) {
            for (int i = 1; i < list.length; i++) {
                if (latestFile.lastModified() < list[i].lastModified()) {
                    latestFile = list[i];
                }
            }
        }
        return latestFile;
    }

    /**
     * Pre-fills a name not yet used under currentPath. If New Folder and New Folder(1) exist, the
     * loop sets (1), finds it taken, sets (2), finds that free and stops. If every name up to New
     * Folder(50) is taken, (50) is shown without being checked.
     */
    private void showCreateFolderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setTitle("Create Folder");
        View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        builder.setView(view);
        final EditText input = view.findViewById(R.id.edtEdittextDialog);
        String foldername = "New Folder";
        for (int i = 1; i <= 50; i++) {
            File newFile = new File(currentPath+"/" + foldername);
            if (newFile.exists()) {
                foldername = "New Folder(" + i + ")";

            } else {
                break;
            }
        }
        input.setText(foldername);
        input.setSelection(foldername.length());


        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A blank or whitespace-only name closes the dialog without creating anything.
                if (input.getText().toString().trim().equals("") || input.getText().toString().trim().equals(null)) {
                    return;
                }
                // Names containing a slash are refused, so the new name stays a single path
                // segment under currentPath.
                if (input.getText().toString().contains("/")) {
                    AppUtils.showToast(VideoFoldersActivity.this, "failed to create folder");
                    return;
                }
                File newFolder = new File(currentPath + "/" + input.getText().toString());
                if (newFolder.exists()) {
                    AppUtils.showToast(VideoFoldersActivity.this, "folder already exists");
                    return;
                }
                // The untrimmed text is used for both the path and the name, so leading or
                // trailing spaces stay in the folder name. On success the new item gets count 0
                // and no cover, and the list is sorted again by name.
                if (newFolder.mkdir()) {
                    FolderItem folderItem = new FolderItem();
                    folderItem.setPath(currentPath + "/" + input.getText().toString());
                    folderItem.setName(input.getText().toString());
                    folderItem.setCount("0");
                    folderItem.setCover(null);
                    folders.add(folderItem);
                    Collections.sort(folders, new NameComparator());
                    recyclerView.removeAllViews();
                    folderAdapter.setFolders(folders);
                    emptyView.setVisibility(View.GONE);

                } else {
                    AppUtils.showToast(VideoFoldersActivity.this, "Can't create folder");
                }
            }
        });

        builder.setNegativeButton("cancel", null);
        final Dialog editDialog = builder.create();
        editDialog.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    // new Handler() binds to the looper of the current thread, here the main
                    // thread that runs onShow. Focus and the soft keyboard are requested 500 ms
                    // after the dialog shows.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            input.callOnClick();
                            input.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 500);

                } catch (Exception e) {
                }
            }
        });
        editDialog.show();
    }

    /** The folder list's adapter; the Audio folder screen gives its own. */
    protected VideoFolderAdapter createFolderAdapter() {
        // loadFoldersAsync calls this once, and refreshes keep using the adapter it returned.
        return new VideoFolderAdapter(this);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rvPhotoVideoMainActivity);
        toolbar = findViewById(R.id.toolbar);
        addButton = findViewById(R.id.ivFolderActivityAdd);
        emptyView = findViewById(R.id.tvFolderEmpty);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Videos");
    }

    /**
     * vaultPath is the move destination. It is chosen from UnhidePaths using the same flag
     * loadFolders uses with StoragePaths.
     */
    private void initStorage() {
        storage = new UnhidePaths();
        // init is called before either path getter is read.
        storage.init();
        if (AppUtils.isDummyMode) {
            vaultPath = storage.getExternalPath();
        }else {
            vaultPath = storage.getInternalPath();
        }
    }


    /*
        SORTING */

    public class NameComparator implements Comparator<FolderItem> {
        public int compare(FolderItem left, FolderItem right) {
            // Case-insensitive order by name, so alpha sorts before Beta. It is used after each
            // load and after a folder is created.
            return left.getName().compareToIgnoreCase(right.getName());
        }
    }


    @Override
    protected void onResume() {
        // Runs on first show and on every return to this screen, so the grid is rescanned each
        // time. A null folderAdapter means no load has yet reached its main-thread step.
        super.onResume();
        if (folderAdapter == null) {
            loadFoldersAsync();
        } else {
            refreshFoldersAsync();
        }

    }
}

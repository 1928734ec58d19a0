/*
 * Shows the entries of the folder in AppUtils.currentFolderPath in a 3-column grid and runs
 * unhide, delete and share on the items the user selects. Loading, deleting and unhiding each run
 * on a new single-thread executor and post their UI work to a main-looper Handler. Before delete
 * or unhide, videoList is filled with a copy of adapter.items; the task removes handled items and
 * the finish runnable gives the rest back to the adapter. selectedCount and processedCount drive
 * the progress dialog. Sharing strips .lock from file names and onDestroy adds it back.
 */
package com.qualeza.compassvault.Video;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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

import utils.AppUtils;
import utils.FolderPicker;
import utils.UnhidePaths;
import utils.UriHelper;
import model.VideoItem;

/**
 * Lists the files of one hidden folder in a 3-column grid and lets the user select items to
 * unhide, delete or share. An item's state View.VISIBLE means selected and View.GONE unselected.
 */
public class VideosHiddenActivity extends MasterActivity implements View.OnClickListener {

    /**
     * Created anew each time the unhide dialog opens, to supply the default destination root.
     */
    UnhidePaths storageHelper;
    /**
     * Last segment of the current folder path; the toolbar title and the default subfolder name
     * for unhide.
     */
    String folderName;
    /**
     * Number of items currently in state View.VISIBLE. The progress runnables divide by it, so
     * delete and unhide only start once it is above zero.
     */
    public int selectedCount = 0;
    /**
     * Items handled so far by the running delete or unhide task; written on the worker thread and
     * read by the progress runnables on the main thread.
     */
    int processedCount = 0;
    LinearLayout unlockButton, deleteButton, selectButton, shareButton, menuLayout;
    ImageView addButton, selectIcon;
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Null until the first list load completes; code that reads adapter.items relies on that load.
     */
    VideoAdapter adapter;
    TextView emptyView;
    /**
     * Destination folder for unhide. It starts as storage root + "/" + folderName, the folder
     * picker can replace it, Unhide takes it from the path field as typed, and UnhideVideosTask
     * reads it.
     */
    String unhidePath;
    private EditText folderPathEdit;
    /**
     * Working list: filled by loadHiddenVideos, or with a copy of adapter.items before a task,
     * then emptied once given to the adapter.
     */
    ArrayList<VideoItem> videoList;
    /**
     * True while the bottom action menu is shown; decides what Back does.
     */
    boolean selectMode;
    /**
     * Destination paths of the current unhide run, waiting for the media scanner.
     */
    List<String> pendingScanPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_videos_activity);

        // Installs a VM policy built with no detections set, replacing the policy in effect.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Views must be bound first, because initFolder sets the toolbar title and
        // setClickListeners uses the bound views.
        bindViews();
        initFolder();
        setClickListeners();
        loadBanner();
        // Starts the asynchronous first load, which also creates the adapter.
        refreshVideoList();

    }

    /**
     * Asks for confirmation only when something is selected; on Delete it copies all adapter items
     * into videoList for DeleteVideosTask to trim to the survivors.
     */
    private void confirmDelete() {
        if (selectedCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
            builder.setMessage("sure want to delete?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (videoList == null) videoList = new ArrayList<>();
                    else videoList.clear();
                    videoList.addAll(adapter.items);
                    runDeleteWithProgress();
                }
            });
            builder.setNegativeButton("cancel", null);
            builder.show();
        } else AppUtils.showToast(this, "Select video first");
    }

    /**
     * Marks every item View.GONE, zeroes selectedCount and redraws; selectMode is not changed
     * here.
     */
    private void deselectAll() {
        for (VideoItem photoVideoItem : adapter.items) {
            photoVideoItem.setState(View.GONE);
            selectedCount = 0;
        }
        updateTitle();
        adapter.refresh();
    }

    private void setClickListeners() {
        unlockButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * The banner stays hidden until the listener reports a loaded ad, so nothing shows if no ad
     * loads.
     */
    private void loadBanner() {
        final BannerView appnextAdView = findViewById(R.id.banner1);
        appnextAdView.setVisibility(View.GONE);
        appnextAdView.loadAd(new BannerAdRequest());
        appnextAdView.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String adPlacementId, AppnextAdCreativeType appnextAdCreativeType) {
                super.onAdLoaded(adPlacementId, appnextAdCreativeType);
                appnextAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shares up to 10 selected items through one ACTION_SEND_MULTIPLE chooser. Each file is first
     * renamed without .lock, and its new absolute path is recorded once in AppUtils.hiddenPaths so
     * onDestroy can add the suffix back. The limit is selectedCount < 11: 10 files pass, 11 get a
     * toast.
     */
    private void shareVideos() {
        // hiddenPaths is static and onDestroy sets it to null, so it is recreated here when
        // needed.
        if (AppUtils.hiddenPaths == null)
            AppUtils.hiddenPaths = new ArrayList<>();

        ArrayList<Uri> files = new ArrayList<Uri>();
        if (selectedCount > 0) { // 1 or more files selected
            if (selectedCount < 11) { // 10 or less files selected
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).getState() == View.VISIBLE) {
                        File file = new File(adapter.items.get(i).getPath());
                        String parent = file.getParent();
                        String name = file.getName();
                        // Strip the lock suffix so the file can be shared; it is restored in onDestroy
                        if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock"))
                            name = name.substring(0, name.length() - 5);

                        File to = new File(parent, name);
                        file.renameTo(to);
                        if (!AppUtils.hiddenPaths.contains(to.getAbsolutePath()))
                            AppUtils.hiddenPaths.add(to.getAbsolutePath());

                        // The Uri is built from the renamed file, so the receiving app sees the
                        // name without .lock.
                        files.add(new UriHelper().getUri(this, to));
                    }
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(Intent.createChooser(shareIntent, "Share with"));
            } else {
                AppUtils.showToast(this, "You can share maximum 10 files");
                onResume();
            }
        } else {
            AppUtils.showToast(this, "Select video first");
        }
    }

    /**
     * Opens only when something is selected. The path field starts as a storage root from
     * UnhidePaths plus "/" plus folderName: the external root in dummy mode, the internal one
     * otherwise, e.g. <root>/Trips.
     */
    private void showUnhideDialog() {
        if (selectedCount > 0) {
            storageHelper = new UnhidePaths();
            storageHelper.init();
            if (AppUtils.isDummyMode) {
                unhidePath = storageHelper.getExternalPath() + "/" + folderName;
            } else {
                unhidePath = storageHelper.getInternalPath() + "/" + folderName;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
            builder.setMessage("Select the folder where you want to unhide?");
            View layout = getLayoutInflater().inflate(R.layout.dialog_unhide, null);
            folderPathEdit = layout.findViewById(R.id.edtEdittextDialogFolderPath);
            ImageView chooseFolderButton = layout.findViewById(R.id.ivSelectFolder);
            folderPathEdit.setText(unhidePath);
            // Places the cursor at the end of the path.
            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
            builder.setView(layout);

            builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // unhidePath is read from the field here, so text typed by the user overrides
                    // a folder chosen in the picker.
                    unhidePath = folderPathEdit.getText().toString();
                    if (videoList == null) videoList = new ArrayList<>();
                    else videoList.clear();
                    // Copies every item, selected or not; UnhideVideosTask removes those it moves.
                    videoList.addAll(adapter.items);

                    runUnhideWithProgress();

                }
            });
            builder.setNegativeButton("cancel", null);
            builder.show();

            chooseFolderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FolderPicker folderPicker = new FolderPicker();
                    folderPicker.setListener(new FolderPicker.FolderPickerListener() {
                        @Override
                        public String onFolderSelected(String folderPath) {
                            // An empty result from the picker leaves the field and unhidePath
                            // unchanged.
                            if (!folderPath.equalsIgnoreCase("")) {
                                folderPathEdit.setText(folderPath);
                                folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
                                unhidePath = folderPath;
                            }
                            return null;
                        }
                    });
                    folderPicker.show(VideosHiddenActivity.this);
                }
            });
        } else {
            AppUtils.showToast(this, "Select video first");
        }
    }

    /**
     * Takes the folder from the folderPath extra when the intent has extras, otherwise keeps the
     * earlier static AppUtils.currentFolderPath, which must not be null here. The name is the last
     * segment, e.g. .../Vault/Trips gives Trips; a trailing slash does no harm because
     * String.split drops trailing empty strings.
     */
    private void initFolder() {
        if (getIntent().getExtras() != null) {
            AppUtils.currentFolderPath = getIntent().getExtras().getString("folderPath");
        }
        String[] temp = AppUtils.currentFolderPath.split("/");
        folderName = temp[temp.length - 1];
        toolbar.setTitle(folderName);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rvPhotosVideosActivity);
        unlockButton = findViewById(R.id.llPhotoVideoActivityUnlock);
        deleteButton = findViewById(R.id.llPhotoVideoActivityDelete);
        selectIcon = findViewById(R.id.ivPhotoVideoActivitySelect);
        menuLayout = findViewById(R.id.llPhotoVideoActivityMenu);
        selectButton = findViewById(R.id.llPhotoVideoActivitySelect);
        shareButton = findViewById(R.id.llPhotoVideoActivityShare);
        addButton = findViewById(R.id.ivPhotoVideoAdd);
        emptyView = findViewById(R.id.tvPhotoVideoEmpty);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Zeroes the count, asks the adapter to clear its selection, restores the folder title and
     * shows the add button in place of the action menu.
     */
    public void exitSelectionMode() {
        selectedCount = 0;
        adapter.clearSelection();
        toolbar.setTitle(folderName);
        selectMode = false;
        menuLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Turns on selection in the adapter, shows the count title and shows the action menu in place
     * of the add button.
     */
    public void enterSelectionMode() {
        adapter.enableSelection();
        updateTitle();
        selectMode = true;
        menuLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
    }

    /**
     * Selected over total, e.g. 2/9.
     */
    public void updateTitle() {
        toolbar.setTitle(selectedCount + "/" + adapter.items.size());
    }

    /**
     * Shows a non-cancelable progress dialog sized to selectedCount, then runs DeleteVideosTask on
     * a new single-thread executor; the main-looper Handler carries its progress and finish
     * runnables back to the views.
     */
    private void runDeleteWithProgress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View layout = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(layout);
        ProgressBar progressBar = layout.findViewById(R.id.pb);
        TextView counter = layout.findViewById(R.id.tvProgressViewCounter);
        TextView percent = layout.findViewById(R.id.tvProgressViewPercentageCounter);
        counter.setText("0" + "/" + selectedCount);
        percent.setText("0%");
        progressBar.setMax(selectedCount);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new DeleteVideosTask(this, handler, progressBar, counter, percent, dialog));
        // shutdown lets the submitted task finish and only refuses new work, so the thread ends
        // after the task.
        executor.shutdown();
    }

    private void runUnhideWithProgress() {
        // A new list for each run; UnhideVideosTask fills it and scanMediaFiles empties it.
        pendingScanPaths = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View layout = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(layout);
        ProgressBar progressBar = layout.findViewById(R.id.pb);
        TextView counter = layout.findViewById(R.id.tvProgressViewCounter);
        TextView percent = layout.findViewById(R.id.tvProgressViewPercentageCounter);
        counter.setText("0" + "/" + selectedCount);
        percent.setText("0%");
        progressBar.setMax(selectedCount);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // Same executor and Handler setup as deletion, with UnhideVideosTask.
        executor.execute(new UnhideVideosTask(this, handler, progressBar, counter, percent, dialog));
        executor.shutdown();
    }

    /**
     * In selection mode Back only clears and leaves the selection; otherwise, or if that throws,
     * the activity finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (selectMode) {
                deselectAll();
                exitSelectionMode();
            } else finish();
        } catch (Exception ex) {
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llPhotoVideoActivityUnlock) {
            showUnhideDialog();
        } else if (id == R.id.llPhotoVideoActivityDelete) {
            confirmDelete();
        } else if (id == R.id.llPhotoVideoActivitySelect) {
            // Toggle: with 5 of 5 selected this deselects all, with 3 of 5 it selects all.
            if (selectedCount == adapter.items.size()) {
                deselectAll();
            } else {
                selectAll();
            }
        } else if (id == R.id.ivPhotoVideoAdd) {
            // Launched through folderLauncher so the list reloads when the album screen returns.
            Intent i = new Intent(this, VideoAlbumsActivity.class);
            folderLauncher.launch(i);
        } else if (id == R.id.llPhotoVideoActivityShare) {
            shareVideos();
        }
    }

    /**
     * Registered in a field initializer, so it is in place before the activity starts, as
     * registerForActivityResult requires. Any result, whatever its code, triggers a reload.
     */
    ActivityResultLauncher<Intent> folderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    refreshVideoList();
                }
            }
    );

    /**
     * Runs on the worker thread. Adds each entry of the folder, subfolders included, as
     * unselected; listFiles gives null for a missing folder or an I/O error, and then nothing is
     * added.
     */
    private void loadHiddenVideos() {
        File[] files = new File(AppUtils.currentFolderPath).listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                videoList.add(new VideoItem(file.getAbsolutePath(), View.GONE));
            }
        }
    }

    /**
     * Reads the folder off the main thread behind a non-cancelable loading dialog, then on the
     * main thread sorts the list, gives it to the adapter and empties it. The adapter and the
     * 3-column grid are set up only on the first call.
     */
    private void refreshVideoList() {
        if (videoList == null) videoList = new ArrayList<>();
        else videoList.clear();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransDialog);
        View layout = getLayoutInflater().inflate(R.layout.loading_progress, null);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadHiddenVideos();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        } catch (Exception e) {
                        }
                        try {
                            // Skipped for 0 or 1 items; if sorting throws, the unsorted order is
                            // kept.
                            if (videoList.size() > 1) sortVideos();
                        } catch (Exception e) {
                        }
                        if (adapter == null) {
                            adapter = new VideoAdapter(VideosHiddenActivity.this);
                            adapter.setItems(videoList);
                            recyclerView.setLayoutManager(new GridLayoutManager(VideosHiddenActivity.this, 3));
                            recyclerView.setAdapter(adapter);
                        } else adapter.setItems(videoList);

                        // Cleared only after setItems has received the list.
                        videoList.clear();

                        if (adapter.items.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("Tap on (+) button to hide videos");
                        }
                        invalidateOptionsMenu();
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * Newest first by modification time: if file2 is newer the result is 1, placing o1 after o2.
     * File.lastModified gives 0 for a missing file, so such entries sort last.
     */
    private void sortVideos() {
        Collections.sort(videoList, new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem o1, VideoItem o2) {
                if (o1 != null && o2 != null) {
                    File file1 = new File(o1.getPath());
                    File file2 = new File(o2.getPath());
                    if (file2.lastModified() - file1.lastModified() > 0) {
                        return 1;
                    } else if (file2.lastModified() - file1.lastModified() == 0) {
                        return 0;
                    } else return -1;
                }
                return -1;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like Back, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks every item View.VISIBLE, sets selectedCount to the item count and redraws.
     */
    private void selectAll() {
        for (VideoItem photoVideoItem : adapter.items) {
            photoVideoItem.setState(View.VISIBLE);
            selectedCount = adapter.items.size();
        }
        updateTitle();
        adapter.refresh();

    }

    /**
     * Copies source to dest in 1024-byte chunks and deletes the source only once the copy loop has
     * read to the end without throwing; on a read or write failure the IOException propagates and
     * the source is kept. The output stream is closed before the input stream.
     */
    public void copyAndDelete(String source, String dest) throws IOException {
        InputStream is = new FileInputStream(source);
        try {
            OutputStream os = new FileOutputStream(dest);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }

                //delete original
                File f = new File(source);
                f.delete();
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    final void moveFileSafely(File source, File target) {

        // Any copy failure is swallowed, so the caller checks whether the source is gone.
        try {
            copyAndDelete(source.getAbsolutePath(), target.getAbsolutePath());
        } catch (Exception e) {

        }
    }

    /**
     * Passes all collected destinations to the media scanner in one call, with null MIME types and
     * a completion callback that does nothing, and empties the list; it needs pendingScanPaths
     * from runUnhideWithProgress.
     */
    final void scanMediaFiles() {

        // Turn the paths list into an array
        String[] pathsArray = pendingScanPaths.toArray(new String[pendingScanPaths.size()]);

        // Clear the pending paths
        pendingScanPaths.clear();

        // Schedule a scan for these items
        MediaScannerConnection.scanFile(
                getApplicationContext(), pathsArray, null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * hiddenPaths is static, so files unlocked by a share stay unlocked until this runs; each
     * recorded path gets .lock appended, e.g. clip.mp4 back to clip.mp4.lock.
     */
    @Override
    protected void onDestroy() {

        // Lock again the files that were unlocked for sharing
        if (AppUtils.hiddenPaths != null && AppUtils.hiddenPaths.size() > 0) {
            for (String s : AppUtils.hiddenPaths) {
                File f = new File(s);
                String parent = f.getParent();
                String name = f.getName();
                f.renameTo(new File(parent, name + ".lock"));
            }
            AppUtils.hiddenPaths.clear();
            // Set to null, so the next share starts a new list.
            AppUtils.hiddenPaths = null;
        }

        super.onDestroy();
    }
}

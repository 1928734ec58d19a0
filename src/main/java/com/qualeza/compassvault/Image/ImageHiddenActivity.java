/*
 * Shows the images of one hidden folder in a three-column grid and lets the user select them to
 * unhide, delete or share. The folder comes from the launching intent or from the static
 * AppUtils.folderPath. refreshPhotoList reads the folder on a worker thread and fills the adapter
 * on the main thread. Delete and unhide copy every grid item into selectedItems and run DeleteTask
 * or UnhideTask on a single-thread executor; those tasks remove each handled item, so their
 * finishing runnables show the rest. Sharing renames checked files to drop their ".lock" suffix,
 * and onDestroy renames them back from AppUtils.sharedPaths.
 */
package com.qualeza.compassvault.Image;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.ImageItem;
import utils.AppUtils;
import utils.FolderPicker;
import utils.UnhidePaths;
import utils.UriHelper;

public class ImageHiddenActivity extends MasterActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    LinearLayout unlockButton;
    LinearLayout deleteButton;
    LinearLayout shareButton;
    ImageView addButton;
    LinearLayout menuLayout;

    Toolbar toolbar;

    private EditText folderPathEdit;
    /**
     * Target paths of unhidden files. UnhideTask fills it and scanMediaStore empties it;
     * unhideSelectedFiles gives it a fresh list before each run.
     */
    List<String> scannedPaths;
    /**
     * Number of checked grid items as shown in the title. It is the progress bar maximum, the
     * "x/y" denominator and the divisor for the percent label.
     */
    public int selectedCount = 0;
    /**
     * A working list, not only the checked items. During a refresh it holds the loaded files;
     * before a delete or unhide it holds every grid item, and the tasks remove each one they
     * handle.
     */
    ArrayList<ImageItem> selectedItems;
    String folderName;

    PhotoAdapter photoAdapter;
    LinearLayout selectButton;

    /**
     * True while the bottom menu replaces the add button. onBackPressed uses it to leave selection
     * instead of closing the screen.
     */
    boolean selectionMode;
    TextView emptyView;
    UnhidePaths storagePaths;
    /**
     * Folder that unhide moves files into. It defaults to a storage root plus folderName and is
     * overwritten by the dialog's text when Unhide is pressed.
     */
    String destinationPath;

    /**
     * Written by the delete or unhide worker thread and read by the progress runnables on the main
     * thread.
     */
    int processedCount = 0;
    /**
     * Shared by the full-screen viewer and the add button. Whatever result comes back, the grid is
     * reloaded from disk.
     */
    ActivityResultLauncher<Intent> fullScreenLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            refreshPhotoList();
        }
    });

    /**
     * Builds a progress dialog sized to selectedCount that cannot be cancelled, then runs
     * DeleteTask off the main thread. The dialog's views go to the task so its posted runnables
     * can update them and close the dialog.
     */
    private void deleteSelectedFiles() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        final ProgressBar progressBar = view.findViewById(R.id.pb);
        final TextView tvProgressViewCounter = view.findViewById(R.id.tvProgressViewCounter);
        final TextView tvProgressViewPercentageCounter = view.findViewById(R.id.tvProgressViewPercentageCounter);
        tvProgressViewCounter.setText("0/" + selectedCount);
        tvProgressViewPercentageCounter.setText("0%");
        progressBar.setMax(selectedCount);
        final AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new DeleteTask(this, handler, progressBar, tvProgressViewCounter, tvProgressViewPercentageCounter, progressDialog));
        // shutdown lets the queued task run to the end and then lets the executor's thread stop.
        executor.shutdown();
    }

    private void clearSelection() {
        for (ImageItem mediaItem : photoAdapter.items) {
            mediaItem.setCheckVisibility(View.GONE);
            // Reset inside the loop, so with no items selectedCount keeps its old value.
            selectedCount = 0;
        }
        updateTitle();
        // Redraws the grid so every check mark disappears.
        photoAdapter.notifyDataSetChanged();
    }

    private void setClickListeners() {
        unlockButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    private void loadBanner() {
        final BannerView banner = findViewById(R.id.banner1);
        // Hidden until onAdLoaded fires, so no empty banner takes up space.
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

    /**
     * Runs on the worker thread. listFiles returns null for a missing or unreadable folder, which
     * leaves the list empty. Every entry starts unchecked (View.GONE).
     */
    private void loadHiddenFiles() {
        File hideFile = new File(AppUtils.folderPath);
        File[] files = hideFile.listFiles();
        if (files != null && files.length > 0) {

            for (File file : files) {
                ImageItem imageItem = new ImageItem(file.getAbsolutePath(), View.GONE);
                // Appended to selectedItems, which refreshPhotoList emptied just before this runs.
                selectedItems.add(imageItem);
            }
        }
    }

    private void refreshPhotoList() {
        // The list must start empty because loadHiddenFiles only appends to it.
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        } else {
            selectedItems.clear();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransDialog);
        builder.setView(getLayoutInflater().inflate(R.layout.loading_progress, null));
        final AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        // The loading dialog cannot be cancelled; the runnable posted below dismisses it.
        progressDialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            public void run() {
                loadHiddenFiles();
                // The adapter and views are touched only after posting back to the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception unused) {
                        }
                        try {
                            if (selectedItems.size() > 1) {
                                // Newest first. Any error while sorting keeps the order listFiles
                                // returned.
                                sortByModifiedDate();
                            }
                        } catch (Exception unused) {
                        }
                        // The first load creates the adapter and the three-column grid; later
                        // loads only replace its items.
                        if (photoAdapter == null) {
                            photoAdapter = new PhotoAdapter(ImageHiddenActivity.this);
                            photoAdapter.setItems(selectedItems);
                            recyclerView.setLayoutManager(new GridLayoutManager(ImageHiddenActivity.this, 3));
                            recyclerView.setAdapter(photoAdapter);
                        } else {
                            photoAdapter.setItems(selectedItems);
                        }
                        // Emptied once the adapter has been given the loaded items.
                        selectedItems.clear();
                        if (photoAdapter.items.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            // With no files, the hint to add photos replaces the empty grid.
                            emptyView.setText("Tap on (+) button to hide photos");
                        }
                        invalidateOptionsMenu();
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * Hands the paths collected by UnhideTask to the media scanner so the moved files get indexed,
     * then empties the list. The array is taken first because the list is cleared right after.
     * Null MIME types let the scanner go by file extension, and the completion callback does
     * nothing.
     */
    final void scanMediaStore() {
        final String[] stringArray = scannedPaths.toArray(new String[scannedPaths.size()]);
        scannedPaths.clear();
        MediaScannerConnection.scanFile(getApplicationContext(), stringArray, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    private void selectAll() {
        for (ImageItem mediaItem : photoAdapter.items) {
            mediaItem.setCheckVisibility(View.VISIBLE);
            // Set inside the loop, so an empty grid leaves selectedCount as it was.
            selectedCount = photoAdapter.items.size();
        }
        updateTitle();
        photoAdapter.notifyDataSetChanged();
    }

    private void shareSelectedFiles() {
        if (AppUtils.sharedPaths == null) {
            AppUtils.sharedPaths = new ArrayList<>();
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // Allowed counts are 1 to 10; a count of 0, or of 11 and up, only shows a toast.
        if (selectedCount <= 0) {
            AppUtils.showToast(this, "Select photo first");
        } else if (selectedCount < 11) {
            for (int i = 0; i < photoAdapter.items.size(); i++) {
                if (photoAdapter.items.get(i).getCheckVisibility() == View.VISIBLE) {
                    File file = new File(photoAdapter.items.get(i).getPath());
                    String parent = file.getParent();
                    String name = file.getName();
                    // Strip the ".lock" suffix so the shared file is readable
                    if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
                        name = name.substring(0, name.length() - 5);
                    }
                    File unlockedFile = new File(parent, name);
                    // Each shared file loses its ".lock" suffix on disk. Its new path goes into its
                    // grid item and into AppUtils.sharedPaths so onDestroy can rename it back.
                    file.renameTo(unlockedFile);
                    // The item is replaced and stays checked, so a later delete or unhide finds
                    // the file under its new name.
                    photoAdapter.items.set(i, new ImageItem(unlockedFile.getAbsolutePath(), View.VISIBLE));
                    if (!AppUtils.sharedPaths.contains(unlockedFile.getAbsolutePath())) {
                        AppUtils.sharedPaths.add(unlockedFile.getAbsolutePath());
                    }
                    // The read and write grant flags added below let the receiving app open these
                    // Uris.
                    uris.add(new UriHelper().getUri(this, unlockedFile));
                }
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(intent, "Share with"));
        } else {
            AppUtils.showToast(this, "You can share maximum 10 files");
        }
    }

    private void sortByModifiedDate() {
        Collections.sort(selectedItems, new Comparator<ImageItem>() {
            public int compare(ImageItem mediaItem, ImageItem mediaItem2) {
                if (!(mediaItem == null || mediaItem2 == null)) {
                    long lastModified = new File(mediaItem.getPath()).lastModified();
                    // The first item's time is subtracted from the second's. A positive difference
                    // means the second is newer and returns 1, so newer files sort first. For
                    // example, times 100 and 200 give 100, which puts the 200 file ahead. A null
                    // item on either side returns -1.
                    long difference = new File(mediaItem2.getPath()).lastModified() - lastModified;
                    if (difference > 0) {
                        return 1;
                    }
                    if (difference == 0) {
                        return 0;
                    }
                }
                return -1;
            }
        });
    }

    private void showUnhideDialog() {
        if (selectedCount <= 0) {
            AppUtils.showToast(this, "Select photo first");
            return;
        }
        // After init(), the default destination is the external root in dummy mode and the
        // internal root otherwise, with folderName appended.
        this.storagePaths = new UnhidePaths();
        storagePaths.init();
        if (AppUtils.isDummyMode) {
            this.destinationPath = storagePaths.getExternalPath() + "/" + folderName;
        } else {
            this.destinationPath = storagePaths.getInternalPath() + "/" + folderName;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_unhide, null);
        this.folderPathEdit = view.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView imageView = view.findViewById(R.id.ivSelectFolder);
        this.folderPathEdit.setText(this.destinationPath);
        // Puts the cursor at the end of the path.
        folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
        builder.setView(view);
        builder.setMessage("Select the folder where you want to unhide?");
        builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // UnhideTask finds checked items in the grid itself. selectedItems starts as a
                // full copy of the grid so that only items that were not moved remain afterwards.
                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                } else {
                    selectedItems.clear();
                }
                selectedItems.addAll(photoAdapter.items);
                // The edit text is read last, so a path the user typed wins over the picker's.
                destinationPath = folderPathEdit.getText().toString();
                unhideSelectedFiles();
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FolderPicker folderPicker = new FolderPicker();
                folderPicker.setListener(new FolderPicker.FolderPickerListener() {
                    public String onFolderSelected(String path) {
                        // An empty path from the picker keeps the current text.
                        if (!path.equalsIgnoreCase("")) {
                            folderPathEdit.setText(path);
                            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
                            destinationPath = path;
                        }
                        return null;
                    }
                });
                folderPicker.show(ImageHiddenActivity.this);
            }
        });
    }

    private void unhideSelectedFiles() {
        // A fresh list for this run. UnhideTask adds every target path and UnhideFinished passes
        // them to scanMediaStore.
        scannedPaths = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        final ProgressBar progressBar = view.findViewById(R.id.pb);
        final TextView tvProgressViewCounter = view.findViewById(R.id.tvProgressViewCounter);
        final TextView tvProgressViewPercentageCounter = view.findViewById(R.id.tvProgressViewPercentageCounter);
        tvProgressViewCounter.setText("0/" + selectedCount);
        tvProgressViewPercentageCounter.setText("0%");
        progressBar.setMax(selectedCount);
        final AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs on its own executor thread; shutdown lets it finish and then lets the thread stop.
        executor.execute(new UnhideTask(this, handler, progressBar, tvProgressViewCounter, tvProgressViewPercentageCounter, progressDialog));
        executor.shutdown();
    }

    private void initFolder() {
        // Without extras, the static folderPath set earlier is reused.
        if (getIntent().getExtras() != null) {
            AppUtils.folderPath = getIntent().getExtras().getString("folderPath");
        }
        // The last path segment names the folder; for example, "a/b/Trip" gives "Trip". It titles
        // the toolbar and is appended to the default unhide destination.
        String[] split = AppUtils.folderPath.split("/");
        folderName = split[split.length - 1];
        this.toolbar.setTitle(folderName);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rvPhotosVideosActivity);
        unlockButton = findViewById(R.id.llPhotoVideoActivityUnlock);
        deleteButton = findViewById(R.id.llPhotoVideoActivityDelete);
        selectButton = findViewById(R.id.llPhotoVideoActivitySelect);
        menuLayout = findViewById(R.id.llPhotoVideoActivityMenu);
        shareButton = findViewById(R.id.llPhotoVideoActivityShare);
        addButton = findViewById(R.id.ivPhotoVideoAdd);
        emptyView = findViewById(R.id.tvPhotoVideoEmpty);
        toolbar = findViewById(R.id.toolbar);
        // Must run before initFolder, which sets the toolbar title.
        setSupportActionBar(toolbar);
    }

    /**
     * Errors from copyFile are dropped so the unhide loop carries on with the next file. Returns
     * whether the copy went through.
     */
    final boolean moveFileSafely(File source, File target) {
        try {
            copyFile(source.getAbsolutePath(), target.getAbsolutePath());
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    private void confirmDelete() {
        if (selectedCount <= 0) {
            AppUtils.showToast(this, "Select photo first");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setMessage("sure want to delete?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                } else {
                    selectedItems.clear();
                }
                // DeleteTask removes each deleted item from this copy, so DeleteFinished is left
                // with the items that remain.
                selectedItems.addAll(photoAdapter.items);
                deleteSelectedFiles();
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
    }

    /**
     * Called after a delete, after an unhide and on back. It restores the folder title and the add
     * button and hides the bottom menu.
     */
    public void exitSelectionMode() {
        selectedCount = 0;
        photoAdapter.disableSelection();
        toolbar.setTitle(folderName);
        selectionMode = false;
        menuLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Position and path go as extras. The grid reloads when the viewer returns through
     * fullScreenLauncher.
     */
    public void openFullScreen(int position, String path) {
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("path", path);
        fullScreenLauncher.launch(intent);
    }

    /**
     * The title switches from the folder name to the checked count as selection begins.
     */
    public void enterSelectionMode() {
        photoAdapter.enableSelection();
        updateTitle();
        selectionMode = true;
        menuLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
    }

    /**
     * The title reads checked/total, for example "3/12".
     */
    public void updateTitle() {
        toolbar.setTitle(selectedCount + "/" + photoAdapter.getTotal());
    }

    // Copies the file to the target path, then deletes the source
    public void copyFile(String sourcePath, String targetPath) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(sourcePath);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(targetPath);
            try {
                // Copies 1 KB per read.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    // read returns -1 at the end of the stream, and only then is the source
                    // deleted. A write that throws leaves the source in place.
                    if (read > 0) {
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        new File(sourcePath).delete();
                        return;
                    }
                }
            } finally {
                // The inner finally closes the output before the outer one closes the input, even
                // when a read or write throws.
                fileOutputStream.close();
            }
        } finally {
            fileInputStream.close();
        }
    }

    public void onBackPressed() {
        try {
            // In selection mode, back only clears the checks and leaves the mode. Any exception
            // still closes the screen.
            if (selectionMode) {
                clearSelection();
                exitSelectionMode();
                return;
            }
            finish();
        } catch (Exception unused) {
            finish();
        }
    }

    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.llPhotoVideoActivityUnlock) {
            showUnhideDialog();
        } else if (id == R.id.llPhotoVideoActivityDelete) {
            confirmDelete();
        } else if (id == R.id.llPhotoVideoActivityShare) {
            shareSelectedFiles();
        } else if (id == R.id.ivPhotoVideoAdd) {
            // The album screen also returns through fullScreenLauncher, so newly hidden photos
            // appear when it closes.
            Intent intent = new Intent(this, ImageAlbumsActivity.class);
            fullScreenLauncher.launch(intent);
        } else if (id == R.id.llPhotoVideoActivitySelect) {
            // A toggle: when every item is checked it clears them, otherwise it checks all of
            // them. An empty grid with a count of 0 takes the clear branch.
            if (selectedCount == photoAdapter.items.size()) {
                clearSelection();
            } else {
                selectAll();
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.photos_videos_activity);
        // Replaces the VM policy with one that has no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Views are bound before initFolder sets the toolbar title, and the list loads last, once
        // the grid and empty view exist.
        bindViews();
        initFolder();
        setClickListeners();
        loadBanner();
        refreshPhotoList();
    }

    protected void onDestroy() {
        // Re-lock the files that were unlocked for sharing
        if (!(AppUtils.sharedPaths == null || AppUtils.sharedPaths.size() <= 0 || AppUtils.sharedPaths == null)) {
            // Each shared path gets ".lock" appended again, so "a.jpg" goes back to "a.jpg.lock".
            for (String path : AppUtils.sharedPaths) {
                File file = new File(path);
                String parent = file.getParent();
                file.renameTo(new File(parent, file.getName() + ".lock"));
            }
            AppUtils.sharedPaths.clear();
            // Set to null so the next share starts with a new list.
            AppUtils.sharedPaths = null;
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home item behaves like back; the call still falls through to super.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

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
import utils.StoragePaths2;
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
    List<String> scannedPaths;
    public int selectedCount = 0;
    ArrayList<ImageItem> selectedItems;
    String folderName;

    PhotoAdapter photoAdapter;
    LinearLayout selectButton;

    boolean selectionMode;
    TextView emptyView;
    StoragePaths2 storagePaths;
    String destinationPath;

    int processedCount = 0;
    /**
     * Reloads the grid whenever the full-screen viewer or the album picker returns, whatever the
     * result code, including a cancel.
     */
    ActivityResultLauncher<Intent> fullScreenLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            refreshPhotoList();
        }
    });

    private void deleteSelectedFiles() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View inflate = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(inflate);
        final ProgressBar progressBar = inflate.findViewById(R.id.pb);
        final TextView tvProgressViewCounter = inflate.findViewById(R.id.tvProgressViewCounter);
        final TextView tvProgressViewPercentageCounter = inflate.findViewById(R.id.tvProgressViewPercentageCounter);
        tvProgressViewCounter.setText("0/" + selectedCount);
        tvProgressViewPercentageCounter.setText("0%");
        progressBar.setMax(selectedCount);
        final AlertDialog create = builder.create();
        create.setCancelable(false);
        create.show();
        final ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        newSingleThreadExecutor.execute(new DeleteTask(this, handler, progressBar, tvProgressViewCounter, tvProgressViewPercentageCounter, create));
        newSingleThreadExecutor.shutdown();
    }

    private void clearSelection() {
        for (ImageItem mediaItem : photoAdapter.items) {
            mediaItem.setCheckVisibility(View.GONE);
            selectedCount = 0;
        }
        updateTitle();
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
        // Kept GONE until an ad loads, so a failed load leaves no blank space.
        banner.setVisibility(View.GONE);
        banner.loadAd(new BannerAdRequest());
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String str, AppnextAdCreativeType appnextAdCreativeType) {
                super.onAdLoaded(str, appnextAdCreativeType);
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

            for (File files2 : files) {
                ImageItem imageItem = new ImageItem(files2.getAbsolutePath(), View.GONE);
                selectedItems.add(imageItem);
            }
        }
    }

    private void refreshPhotoList() {
        // selectedItems doubles as a scratch list for the load. It is filled on the worker thread
        // and cleared once handed to the adapter.
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        } else {
            selectedItems.clear();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransDialog);
        builder.setView(getLayoutInflater().inflate(R.layout.loading_progress, null));
        final AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        newSingleThreadExecutor.execute(new Runnable() {
            public void run() {
                loadHiddenFiles();
                // Dialog, adapter and view updates must happen on the main looper.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception unused) {
                        }
                        try {
                            // Sorting needs at least two items. A sort failure is ignored and the
                            // unsorted order is kept.
                            if (selectedItems.size() > 1) {
                                sortByModifiedDate();
                            }
                        } catch (Exception unused2) {
                        }
                        ImageHiddenActivity imageHiddenActivity = ImageHiddenActivity.this;
                        PhotoAdapter photoAdapter = imageHiddenActivity.photoAdapter;
                        if (photoAdapter == null) {
                            imageHiddenActivity.photoAdapter = new PhotoAdapter(imageHiddenActivity);
                            imageHiddenActivity.photoAdapter.setItems(selectedItems);
                            recyclerView.setLayoutManager(new GridLayoutManager(ImageHiddenActivity.this, 3));
                            recyclerView.setAdapter(imageHiddenActivity.photoAdapter);
                        } else {
                            photoAdapter.setItems(selectedItems);
                        }
                        // Emptied after handing the list to the adapter, so the next delete or
                        // unhide can refill it from photoAdapter.items.
                        selectedItems.clear();
                        if (imageHiddenActivity.photoAdapter.items.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("Tap on (+) button to hide photos");
                        }
                        invalidateOptionsMenu();
                    }
                });
            }
        });
        newSingleThreadExecutor.shutdown();
    }

    final void scanMediaStore() {
        // Take a snapshot of the paths before clearing, so the scan covers this batch only. The
        // scan result is ignored.
        final String[] stringArray = scannedPaths.toArray(new String[scannedPaths.size()]);
        scannedPaths.clear();
        MediaScannerConnection.scanFile(getApplicationContext(), stringArray, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String str, Uri uri) {
            }
        });
    }

    private void selectAll() {
        for (ImageItem mediaItem : photoAdapter.items) {
            mediaItem.setCheckVisibility(View.VISIBLE);
            selectedCount = photoAdapter.items.size();
        }
        updateTitle();
        photoAdapter.notifyDataSetChanged();
    }

    private void shareSelectedFiles() {
        if (AppUtils.sharedPaths == null) {
            AppUtils.sharedPaths = new ArrayList<>();
        }
        ArrayList arrayList = new ArrayList();
        int i = selectedCount;
        if (i <= 0) {
            AppUtils.showToast(this, "Select photo first");
        } else if (i < 11) {
            for (int i2 = 0; i2 < photoAdapter.items.size(); i2++) {
                if (photoAdapter.items.get(i2).getCheckVisibility() == View.VISIBLE) {
                    File file = new File(photoAdapter.items.get(i2).getPath());
                    String parent = file.getParent();
                    String name = file.getName();
                    // Strip the ".lock" suffix so the shared file is readable
                    if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
                        name = name.substring(0, name.length() - 5);
                    }
                    File file2 = new File(parent, name);
                    // Each shared file loses its ".lock" suffix on disk. Its new path goes into its
                    // grid item and into AppUtils.sharedPaths so onDestroy can rename it back.
                    file.renameTo(file2);
                    photoAdapter.items.set(i2, new ImageItem(file2.getAbsolutePath(), View.VISIBLE));
                    if (!AppUtils.sharedPaths.contains(file2.getAbsolutePath())) {
                        AppUtils.sharedPaths.add(file2.getAbsolutePath());
                    }
                    arrayList.add(new UriHelper().getUri(this, file2));
                }
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.setType("image/*");
            // Flags 1 and 2 are FLAG_GRANT_READ_URI_PERMISSION and FLAG_GRANT_WRITE_URI_PERMISSION
            // for the receiving app.
            intent.addFlags(1);
            intent.addFlags(2);
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
            startActivity(Intent.createChooser(intent, "Share with"));
        } else {
            AppUtils.showToast(this, "You can share maximum 10 files");
        }
    }

    /**
     * Newest first: a positive difference (second item newer) returns 1, placing the first item
     * after it. For example, times 100 and 200 put the 200 file ahead. A null item compares as -1.
     */
    private void sortByModifiedDate() {
        Collections.sort(selectedItems, new Comparator<ImageItem>() {
            public int compare(ImageItem mediaItem, ImageItem mediaItem2) {
                if (!(mediaItem == null || mediaItem2 == null)) {
                    long lastModified = new File(mediaItem.getPath()).lastModified();
                    long lastModified2 = new File(mediaItem2.getPath()).lastModified() - lastModified;
                    if (lastModified2 > 0) {
                        return 1;
                    }
                    if (lastModified2 == 0) {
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
        StoragePaths2 storagePaths2 = new StoragePaths2();
        this.storagePaths = storagePaths2;
        storagePaths2.init();
        // The default destination is a storage root plus the vault folder name. The folder picker
        // below can replace it.
        if (AppUtils.isDummyMode) {
            this.destinationPath = storagePaths.getExternalPath() + "/" + folderName;
        } else {
            this.destinationPath = storagePaths.getInternalPath() + "/" + folderName;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_unhide, null);
        this.folderPathEdit = inflate.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView imageView = inflate.findViewById(R.id.ivSelectFolder);
        this.folderPathEdit.setText(this.destinationPath);
        EditText editText = this.folderPathEdit;
        editText.setSelection(editText.getText().toString().length());
        builder.setView(inflate);
        builder.setMessage("Select the folder where you want to unhide?");
        builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                } else {
                    selectedItems.clear();
                }
                // Hand all items to the task, which removes the ones it unhides; what stays
                // becomes the new list.
                selectedItems.addAll(photoAdapter.items);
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
                    public String onFolderSelected(String str) {
                        // An empty pick leaves the current destination unchanged.
                        if (!str.equalsIgnoreCase("")) {
                            folderPathEdit.setText(str);
                            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
                            destinationPath = str;
                        }
                        return null;
                    }
                });
                folderPicker.show(ImageHiddenActivity.this);
            }
        });
    }

    private void unhideSelectedFiles() {
        scannedPaths = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View inflate = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(inflate);
        final ProgressBar progressBar = inflate.findViewById(R.id.pb);
        final TextView tvProgressViewCounter = inflate.findViewById(R.id.tvProgressViewCounter);
        final TextView tvProgressViewPercentageCounter = inflate.findViewById(R.id.tvProgressViewPercentageCounter);
        tvProgressViewCounter.setText("0/" + selectedCount);
        tvProgressViewPercentageCounter.setText("0%");
        progressBar.setMax(selectedCount);
        final AlertDialog create = builder.create();
        create.setCancelable(false);
        create.show();
        final ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        newSingleThreadExecutor.execute(new UnhideTask(this, handler, progressBar, tvProgressViewCounter, tvProgressViewPercentageCounter, create));
        newSingleThreadExecutor.shutdown();
    }

    private void initFolder() {
        if (getIntent().getExtras() != null) {
            AppUtils.folderPath = getIntent().getExtras().getString("folderPath");
        }
        // The folder name is the last path segment, e.g. "a/b/Trip" gives "Trip". Without an
        // extra, the previously stored static AppUtils.folderPath is reused.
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
        setSupportActionBar(toolbar);
    }

    /**
     * Errors from copyFile are dropped so the unhide loop carries on with the next file. Returns
     * whether the copy went through.
     */
    final boolean moveFileSafely(File file, File file2) {
        try {
            copyFile(file.getAbsolutePath(), file2.getAbsolutePath());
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
                // Hand all items to the task, which removes the ones it deletes; what stays
                // becomes the new list.
                selectedItems.addAll(photoAdapter.items);
                deleteSelectedFiles();
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
    }

    public void exitSelectionMode() {
        selectedCount = 0;
        photoAdapter.disableSelection();
        toolbar.setTitle(folderName);
        selectionMode = false;
        menuLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
    }

    public void openFullScreen(int i, String str) {
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("position", i);
        intent.putExtra("path", str);
        fullScreenLauncher.launch(intent);
    }

    public void enterSelectionMode() {
        photoAdapter.enableSelection();
        updateTitle();
        selectionMode = true;
        menuLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
    }

    public void updateTitle() {
        toolbar.setTitle(selectedCount + "/" + photoAdapter.getTotal());
    }

    // Copies the file to the target path, then deletes the source
    public void copyFile(String str, String str2) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(str);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(str2);
            try {
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read > 0) {
                        fileOutputStream.write(bArr, 0, read);
                    } else {
                        new File(str).delete();
                        return;
                    }
                }
            } finally {
                fileOutputStream.close();
            }
        } finally {
            fileInputStream.close();
        }
    }

    public void onBackPressed() {
        try {
            if (selectionMode) {
                // In selection mode, back only leaves selection and keeps the activity open.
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
            Intent intent = new Intent(this, ImageAlbumsActivity.class);
            fullScreenLauncher.launch(intent);
        } else if (id == R.id.llPhotoVideoActivitySelect) {
            // The Select button toggles: if everything is already checked it clears all, otherwise
            // it checks all.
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
        // Installs a VM policy with no detections, so VM-level StrictMode checks such as file URI
        // exposure no longer fire for this process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        bindViews();
        initFolder();
        setClickListeners();
        loadBanner();
        refreshPhotoList();
    }

    protected void onDestroy() {
        // Re-lock the files that were unlocked for sharing
        if (!(AppUtils.sharedPaths == null || AppUtils.sharedPaths.size() <= 0 || AppUtils.sharedPaths == null)) {
            for (String file : AppUtils.sharedPaths) {
                File file2 = new File(file);
                String parent = file2.getParent();
                file2.renameTo(new File(parent, file2.getName() + ".lock"));
            }
            AppUtils.sharedPaths.clear();
            AppUtils.sharedPaths = null;
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

package com.qualeza.compassvault.Audio;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import java.util.concurrent.Executors;

import model.FolderItem;
import utils.AppUtils;
import utils.StoragePaths;
import utils.StoragePaths2;

/**
 * Lists the folders under the current vault's root for audio; creates a folder here, and moves a
 * folder's files out to vaultPath (Unhide) or deletes them for AudioFoldersAdapter.
 */
public class AudioFoldersActivity extends MasterActivity {
    ArrayList<FolderItem> folders = new ArrayList<>();
    AudioFoldersAdapter adapter;
    RecyclerView recyclerView;
    TextView emptyView;
    String rootPath;
    /** Where Unhide moves a folder's files; the adapter sets it. */
    public String vaultPath;
    StoragePaths2 storage;
    int progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_video_folders_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Audios");
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.rvPhotoVideoMainActivity);
        emptyView = findViewById(R.id.tvFolderEmpty);
        storage = new StoragePaths2();
        storage.init();
        StoragePaths paths = new StoragePaths(this);
        rootPath = AppUtils.isDummyMode ? paths.getAlternatePath() : paths.getDefaultPath();
        adapter = new AudioFoldersAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ivFolderActivityAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreateFolderDialog();
            }
        });
        final BannerView banner = findViewById(R.id.banner1);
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

    @Override
    protected void onResume() {
        super.onResume();
        loadFolders();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Reads the folders (name, entry count) on a worker thread behind a loading dialog. */
    private void loadFolders() {
        final AlertDialog loading = new AlertDialog.Builder(this, R.style.TransDialog)
                .setView(getLayoutInflater().inflate(R.layout.loading_progress, null)).create();
        loading.setCancelable(false);
        loading.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FolderItem> list = new ArrayList<>();
                File[] dirs = new File(rootPath).listFiles();
                if (dirs != null) {
                    for (File dir : dirs) {
                        File[] files = dir.listFiles();
                        FolderItem item = new FolderItem();
                        item.setPath(dir.getAbsolutePath());
                        item.setName(dir.getName());
                        item.setCount("" + (files == null ? 0 : files.length));
                        list.add(item);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        folders = list;
                        showFolders();
                    }
                });
            }
        });
    }

    private void showFolders() {
        Collections.sort(folders, new Comparator<FolderItem>() {
            @Override
            public int compare(FolderItem left, FolderItem right) {
                return left.getName().compareToIgnoreCase(right.getName());
            }
        });
        adapter.setFolders(folders);
        emptyView.setVisibility(folders.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /** Offers "New Folder" (or "New Folder(n)" when taken) and makes the folder under the vault root. */
    private void showCreateFolderDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        final EditText input = view.findViewById(R.id.edtEdittextDialog);
        String name = "New Folder";
        for (int i = 1; i <= 50 && new File(rootPath, name).exists(); i++) {
            name = "New Folder(" + i + ")";
        }
        input.setText(name);
        input.setSelection(name.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setTitle("Create Folder");
        builder.setView(view);
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString();
                File folder = new File(rootPath, name);
                if (name.trim().equals("")) {
                    return;
                } else if (name.contains("/")) {
                    AppUtils.showToast(AudioFoldersActivity.this, "failed to create folder");
                } else if (folder.exists()) {
                    AppUtils.showToast(AudioFoldersActivity.this, "folder already exists");
                } else if (folder.mkdir()) {
                    FolderItem item = new FolderItem();
                    item.setPath(folder.getAbsolutePath());
                    item.setName(name);
                    item.setCount("0");
                    folders.add(item);
                    showFolders();
                } else {
                    AppUtils.showToast(AudioFoldersActivity.this, "Can't create folder");
                }
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
    }

    /** Unhide: moves the folder's files, without ".lock", into vaultPath, then removes the folder. */
    public void moveFolderFiles(String path, int position) {
        File[] files = new File(path).listFiles();
        if (files == null || files.length == 0) {
            AppUtils.showToast(this, "Folder is empty");
        } else {
            processFolder(new File(path), files, position, true);
        }
    }

    public void deleteFolderFiles(String path, int position) {
        File[] files = new File(path).listFiles();
        processFolder(new File(path), files == null ? new File[0] : files, position, false);
    }

    private void processFolder(final File folder, final File[] files, final int position, final boolean unhide) {
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        final ProgressBar bar = view.findViewById(R.id.pb);
        final TextView counter = view.findViewById(R.id.tvProgressViewCounter);
        final TextView percent = view.findViewById(R.id.tvProgressViewPercentageCounter);
        counter.setText("0/" + files.length);
        percent.setText("0%");
        bar.setMax(files.length);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppDialog)
                .setMessage("Please wait..").setView(view).create();
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        final ArrayList<String> moved = new ArrayList<>();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                progress = 0;
                for (File file : files) {
                    if (unhide) {
                        moved.add(moveOut(file));
                    } else {
                        file.delete();
                    }
                    progress++;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bar.setProgress(progress);
                            counter.setText(progress + "/" + files.length);
                            percent.setText((progress * 100) / files.length + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (unhide) {
                            MediaScannerConnection.scanFile(getApplicationContext(), moved.toArray(new String[0]), null, null);
                        }
                        folder.delete();
                        folders.remove(position);
                        showFolders();
                    }
                });
            }
        });
    }

    /** Moves one file to vaultPath without ".lock", a number in front while the name is taken. */
    private String moveOut(File file) {
        File directory = new File(vaultPath);
        directory.mkdir();
        String name = file.getName();
        if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
            name = name.substring(0, name.length() - 5);
        }
        File target = new File(directory, name);
        for (int c = 1; c < 500 && target.exists(); c++) {
            target = new File(directory, c + name);
        }
        try {
            FileUtils.moveFile(file, target);
        } catch (IOException ignored) {
        }
        return target.getAbsolutePath();
    }
}

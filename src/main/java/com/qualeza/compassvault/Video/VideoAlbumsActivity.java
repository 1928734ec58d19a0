/*
 * Shows the device's video folders from MediaStore as a list, opens one into a three-column grid,
 * and moves the selected videos into AppUtils.currentFolderPath. The album query runs on a
 * single-thread executor and posts the results back to the main thread to fill the list. Selection
 * is held in each AlbumItem's check visibility (VISIBLE means selected) together with
 * selectedCount. Locking hands the videos list, processedCount and movedPaths to LockVideosTask.
 * Its posted runnables update the progress dialog, rescan the moved paths and finish the activity.
 * The back button first clears a selection, then returns from the grid to the list, and only then
 * leaves.
 */
package com.qualeza.compassvault.Video;

import android.app.Dialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeza.compassvault.MasterActivity;
import com.qualeza.compassvault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import albums.AlbumAdapter;
import albums.AlbumInfo;
import albums.AlbumItem;
import utils.AppUtils;

public class VideoAlbumsActivity extends MasterActivity implements View.OnClickListener {
    Toolbar toolbar;
    RelativeLayout albumListLayout, albumGridLayout;
    RecyclerView albumListView;
    ArrayList<AlbumInfo> albums;
    AlbumAdapter albumAdapter;
    TextView emptyTextView;
    RecyclerView videoGridView;
    VideoAlbumAdapter videoGridAdapter;
    ArrayList<AlbumItem> videos;
    String albumName;
    LinearLayout menuLayout,selectButton,lockButton;
    /**
     * Zero means nothing is selected; it drives the toolbar title, the back button, the lock guard
     * and the progress bar's maximum.
     */
    int selectedCount;
    /**
     * True while the video grid, not the album list, is on screen.
     */
    boolean allSelected, inVideoView;
    /**
     * Original paths of the videos moved in the current lock run; LockVideosTask fills it and
     * rescanMedia empties it.
     */
    List<String> movedPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_activity);
        initViews();
        loadAlbums();
        // Listeners are attached after initViews because the buttons are looked up there.
        setClickListeners();
    }
    private void loadAlbums() {
        loadAlbumsAsync();
    }
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Video Albums");
        albumListLayout = findViewById(R.id.rlCustomGalleryList);
        albumGridLayout = findViewById(R.id.rlCustomGalleryGrid);
        albumListView = findViewById(R.id.rvCustomGalleryList);
        videoGridView = findViewById(R.id.rvCustomGalleryGrid);
        emptyTextView = findViewById(R.id.tvCustomGalleryListEmptyText);
        menuLayout = findViewById(R.id.llCustomGalleryMenu);
        selectButton = findViewById(R.id.ivCustomGallerySelect);
        lockButton = findViewById(R.id.ivCustomGalleryLock);
    }
    /**
     * Runs the MediaStore query on the calling thread, then shows the album's videos, newest
     * modified first.
     */
    public void openAlbum(String bucketId, String bucketName) {
        albumName = bucketName;
        // The list is reused across albums because the grid adapter is built once with this list
        // and afterwards only notified.
        if(videos == null) videos = new ArrayList<>();
        else videos.clear();
        albumListLayout.setVisibility(View.GONE);
        albumGridLayout.setVisibility(View.VISIBLE);
        toolbar.setTitle(albumName);
        Uri uri;
        // From Android Q on, the external volume's URI is requested by name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        else uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(bucketId)};
        // Only the file path is read; it becomes each AlbumItem's path.
        String[] projection = new String[]{MediaStore.Video.Media.DATA};
        try(Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            int videoColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            while (cursor.moveToNext()) {
                // Every video starts unselected.
                videos.add(new AlbumItem(cursor.getString(videoColumn), View.GONE));
            }
        }
        if(videoGridAdapter == null) {
            videoGridView.setLayoutManager(new GridLayoutManager(this, 3)); // Album view column ratio
            videoGridAdapter = new VideoAlbumAdapter(this, videos);
            videoGridView.setAdapter(videoGridAdapter);
        } else videoGridAdapter.notifyDataSetChanged();
        // Without this, a newly opened album would keep the previous album's scroll position.
        videoGridView.scrollToPosition(0);
        inVideoView = true;
        menuLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Reads one row per video, newest modified first, and keeps the first row seen for each bucket
     * id. As a result, each album's URI points at its most recently modified video. Example:
     * videos A (newest) and B in bucket 7 give one album for bucket 7 built from A's _ID. Each new
     * bucket costs one more query, from countVideosInBucket.
     */
    private void queryAlbums() {
        albums = new ArrayList<>();
        ArrayList<String> bucketIdList = new ArrayList<>();
        Uri uri;
        //get all Videos in device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        else uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID};
        try(Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            // This column is the video's _ID, appended below to build the album entry's content
            // URI.
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int bucketNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            while (cursor.moveToNext()) {
                long bucketId = cursor.getLong(bucketColumn);
                String bucketName = cursor.getString(bucketNameColumn);
                String bucketIdVal = cursor.getString(bucketIdColumn);
                // Rows with no bucket name are skipped, as are buckets already added; contains is
                // a linear search over the ids seen so far.
                if (bucketName == null || bucketName.length() <= 0 || bucketIdList.contains(bucketIdVal))
                    continue;
                // The video count is stored as a string.
                AlbumInfo info = new AlbumInfo(bucketName, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bucketId), bucketIdVal,""+countVideosInBucket(bucketIdVal));
                albums.add(info);
                bucketIdList.add(bucketIdVal);
            }
        }
    }
    /**
     * Shows a non-cancelable loading dialog while queryAlbums runs on a new single-thread
     * executor. It then posts back to the main looper to close the dialog and fill the list or
     * show the empty text.
     */
    private void loadAlbumsAsync() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransDialog);
        builder.setView(getLayoutInflater().inflate(R.layout.loading_progress, null));
        final Dialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Only a placeholder: queryAlbums replaces albums with a new list on the worker thread.
        albums = new ArrayList<>();

        ExecutorService albumLoaderExec = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        albumLoaderExec.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the views are touched only inside the posted runnable
                // below.
                queryAlbums();

                // Go back to main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // Intentionally ignore
                        }
                        if(albums.size() > 0) {
                            // Albums found
                            albumListView.setLayoutManager(new LinearLayoutManager(VideoAlbumsActivity.this));
                            // A new LinearLayoutManager is vertical by default, so the divider is
                            // drawn between rows.
                            DividerItemDecoration divider = new DividerItemDecoration(VideoAlbumsActivity.this, new LinearLayoutManager(VideoAlbumsActivity.this).getOrientation());
                            albumListView.addItemDecoration(divider);
                            albumAdapter = new AlbumAdapter(VideoAlbumsActivity.this, albums);
                            albumListView.setAdapter(albumAdapter);
                            emptyTextView.setVisibility(View.GONE);
                        } else {
                            // No videos available
                            emptyTextView.setVisibility(View.VISIBLE);
                            emptyTextView.setText("No Videos");
                        }
                    }
                });
            }
        });
        // shutdown lets the queued task finish and then stops the thread; each call creates its
        // own executor.
        albumLoaderExec.shutdown();
    }
    /**
     * Counts by fetching every matching row (null projection) and taking the cursor's row count.
     * No rows, or a null cursor, gives 0.
     */
    private int countVideosInBucket(String bucketId) {
        int count = 0;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        else uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try(Cursor cursor = getContentResolver().query(uri, null,MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{bucketId}, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst())
                    count = cursor.getCount();
            }
        }
        return count;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is treated the same as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            // The grid is open: back clears a selection first; only with nothing selected does it
            // return to the album list.
            if (albumGridLayout.getVisibility() == View.VISIBLE) {
                if (selectedCount == 0) {
                    menuLayout.setVisibility(View.GONE);
                    albumGridLayout.setVisibility(View.GONE);
                    albumListLayout.setVisibility(View.VISIBLE);
                    inVideoView = false;
                    toolbar.setTitle("Video albums");
                } else deselectAllVideos();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            // If anything above throws, for example before the grid has been used, the default
            // back behaviour runs.
            super.onBackPressed();
        }
    }

    private void selectAllVideos() {
        for (AlbumItem item : videos) item.setCheckVisibility(View.VISIBLE);
        videoGridAdapter.notifyDataSetChanged();
        // Every item is now checked, so the count equals the list size, e.g. 12 of 12.
        selectedCount = videos.size();
        updateTitle();
        allSelected = true;
    }

    private void deselectAllVideos() {
        for (AlbumItem item : videos) item.setCheckVisibility(View.GONE);
        videoGridAdapter.notifyDataSetChanged();
        selectedCount = 0;
        // The title is set directly, which gives the same result as updateTitle with a count of
        // zero.
        toolbar.setTitle(albumName);
        allSelected = false;
    }

    public void updateTitle() {
        if (selectedCount == 0) toolbar.setTitle(albumName);
        else toolbar.setTitle(selectedCount + "/" + videos.size());
    }

    /**
     * Written by LockVideosTask on its worker thread and read by ProgressUpdater on the main
     * thread.
     */
    int processedCount = 0;

    private void lockSelectedVideos() {
        // A fresh list for each run, later drained by rescanMedia.
        movedPaths = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        ProgressBar progressBar = view.findViewById(R.id.pb);
        TextView counterText = view.findViewById(R.id.tvProgressViewCounter);
        TextView percentText = view.findViewById(R.id.tvProgressViewPercentageCounter);
        counterText.setText("0/" + selectedCount);
        percentText.setText("0%");
        // The bar's maximum is the number of selected videos, so it fills once processedCount
        // reaches selectedCount.
        progressBar.setMax(selectedCount);
        final AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // The task receives the dialog and its views so that the runnables it posts can update and
        // close them.
        executor.execute(new LockVideosTask(this, handler, progressBar, counterText, percentText, progressDialog));
        executor.shutdown();

    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.ivCustomGallerySelect) {
            if (!allSelected) selectAllVideos();
            else deselectAllVideos();
        } else if (id == R.id.ivCustomGalleryLock) {
            // Locking only starts with a non-zero selectedCount, which ProgressUpdater divides by.
            if (selectedCount == 0) AppUtils.showToast(this, "Select video first");
            else lockSelectedVideos();
        }
    }

    private void setClickListeners() {
        selectButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
    }
    /**
     * Copies in 1 KB chunks until read reports end of stream, deletes the source, and then closes
     * both streams in finally blocks. If the output cannot be opened, the input is still closed.
     */
    public void copyFile(String inputPath, String outputPath) throws IOException {
        InputStream in = new FileInputStream(inputPath);
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }

                // Delete original file
                new File(inputPath).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    final void rescanMedia() {
        // The paths are copied into an array before the list is cleared, so the scan still gets
        // them.
        String[] files = movedPaths.toArray(new String[movedPaths.size()]);
        movedPaths.clear();
        // Null MIME types let the scanner infer each type from the file extension; the completion
        // listener does nothing.
        MediaScannerConnection.scanFile(getApplicationContext(), files, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) { }
        });
    }
    /**
     * Returns whether the copy went through; the caller carries on with the next video either way.
     */
    final boolean moveFileFallback(File sourceFilePath, File destinationFilePath){
        // Any exception from copyFile, including a failure to open either file, makes this return
        // false.
        try {
            copyFile(sourceFilePath.getAbsolutePath(), destinationFilePath.getAbsolutePath());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Lists the device's image albums from MediaStore, opens one as a grid of selectable images, and
 * moves the selected images into the vault folder. Album loading and moving each run on a
 * single-thread executor, with results posted back to the main looper. CopyTask works directly on
 * the fields images, selectedCount, copiedCount and copiedPaths. Back navigation first clears a
 * selection, then returns from the grid to the album list, and only then leaves the activity.
 */
package com.qualeza.compassvault.Image;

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

import gallery.AlbumItem;
import gallery.AlbumListAdapter;
import model.ImageAlbum;
import utils.AppUtils;

public class ImageAlbumsActivity extends MasterActivity implements View.OnClickListener{

    RelativeLayout albumListLayout,albumGridLayout;
    RecyclerView albumRecycler,imageRecycler;
    TextView emptyText;
    ArrayList<AlbumItem> albums;
    AlbumListAdapter albumAdapter;
    ArrayList<ImageAlbum> images;
    ImageAlbumGridAdapter imageAdapter;
    Toolbar toolbar;
    /**
     * Number of ticked images; sets the progress bar maximum and is the divisor for the
     * percentage, and zero means no selection for the title and back handling.
     */
    int selectedCount;
    /**
     * Decides whether the select button ticks all images or clears them.
     */
    boolean allSelected;
    boolean gridShown;
    /**
     * Source paths of images moved by CopyTask; scanMediaFiles empties it after each scan.
     */
    List<String> copiedPaths;
    String albumTitle;
    LinearLayout menuLayout,lockButton,selectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_activity);
        // Views are bound first because loading and the click listeners use the bound fields.
        bindViews();
        loadAlbums();
        setClickListeners();
    }


    /**
     * The paths are copied into an array before the list is cleared, so the scan still receives
     * every path recorded in this run.
     */
    final void scanMediaFiles() {
        String[] filesToScan = copiedPaths.toArray(new String[copiedPaths.size()]);

        copiedPaths.clear();

        // rescan the source paths of the moved images
        MediaScannerConnection.scanFile(getApplicationContext(), filesToScan, null,
                new MediaScannerConnection.OnScanCompletedListener() {

            public void onScanCompleted(String path, Uri uri) {

            }

        });
    }

    /**
     * Ticks every image and sets the count to the list size, so a 12-image album shows "12/12".
     */
    private void selectAll(){
        for(ImageAlbum i:images){
            i.setTickVisibility(View.VISIBLE);
        }
        imageAdapter.notifyDataSetChanged();
        selectedCount = images.size();
        updateTitle();
        allSelected = true;
    }





    private void loadAlbums() {
        loadAlbumList();
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        albumListLayout = findViewById(R.id.rlCustomGalleryList);
        albumGridLayout = findViewById(R.id.rlCustomGalleryGrid);
        albumRecycler = findViewById(R.id.rvCustomGalleryList);
        imageRecycler = findViewById(R.id.rvCustomGalleryGrid);
        emptyText = findViewById(R.id.tvCustomGalleryListEmptyText);
        menuLayout = findViewById(R.id.llCustomGalleryMenu);
        lockButton = findViewById(R.id.ivCustomGalleryLock);
        selectButton = findViewById(R.id.ivCustomGallerySelect);
    }


    /*
     * Moves the source file to the target
     * by copying and deleting it,
     * returning false on any failure.
     */
    final boolean copyFileSafely(File source, File target) {

        // copyFile deletes the source after copying, so success here also means a move; any
        // exception gives false, and CopyTask then skips that image.
        try {

            copyFile(source.getAbsolutePath(), target.getAbsolutePath());
            return true;

        }

        catch (Exception e2) {
            return false;
        }

    }

    /**
     * Clears every tick and puts the album name back as the title.
     */
    private void deselectAll(){
        for(ImageAlbum i:images){
            i.setTickVisibility(View.GONE);
        }
        imageAdapter.notifyDataSetChanged();
        selectedCount = 0;
        toolbar.setTitle(albumTitle);
        allSelected = false;
    }

    /**
     * Returns the number of images in the specified bucket.
     *
     * @param bucketId Bucket ID.
     */
    private int countImagesInBucket(String bucketId) {
        Uri images;
        // From Android 10 the external images URI is taken by volume name; older versions use the
        // fixed constant.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }else {
            images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        int count = 0;
        // The count is the number of rows in the bucket; a null cursor or one with no rows leaves
        // it at 0.
        try (Cursor cursor = getContentResolver().query(images, null, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketId}, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
            }
        }
        return count;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, sized to selectedCount and starting at
     * "0/N" and "0%", then runs CopyTask on its own thread.
     */
    private void moveSelectedImages(){
        // A new list per run means the later scan covers only the images moved in this run.
        copiedPaths = new ArrayList<>();
        AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(this,
                R.style.AppDialog);
        progressDialogBuilder.setMessage("Please wait..");

        View progressLayout = getLayoutInflater().inflate(R.layout.progressview, null);
        progressDialogBuilder.setView(progressLayout);
        final ProgressBar progressBar = progressLayout.findViewById(R.id.pb);
        TextView progressCounterText = progressLayout.findViewById(R.id.tvProgressViewCounter);
        TextView progressPercentageCounterText = progressLayout.findViewById(R.id.tvProgressViewPercentageCounter);
        progressCounterText.setText("0/" + selectedCount);
        progressPercentageCounterText.setText("0%");
        progressBar.setMax(selectedCount);
        AlertDialog progressDialog = progressDialogBuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new CopyTask(ImageAlbumsActivity.this, handler, progressBar, progressCounterText, progressPercentageCounterText, progressDialog));
        // shutdown lets the submitted task finish but accepts no more work, so the thread ends
        // when the move is done.
        executor.shutdown();

    }

    private void setClickListeners(){
        selectButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
    }

    /**
     * Written by CopyTask on its worker thread and read in the runnables it posts to the main
     * thread.
     */
    int copiedCount = 0;









    /**
     * Builds one AlbumItem per distinct bucket; because rows come newest first, the first image
     * met in a bucket becomes its cover.
     */
    private void queryAlbums(){
        albums = new ArrayList<>();
        ArrayList<String> albumList = new ArrayList<String>();
        Uri images;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }else {
            images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        final String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID
        };

        try (Cursor cursor = getApplicationContext().getContentResolver().query(images, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC")) {

            int columnIndexID = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
            int columnIndexAlbumName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int columnIndexBucketID = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

            while (cursor.moveToNext()) {

                long imageId = cursor.getLong(columnIndexID);
                String albumName = cursor.getString(columnIndexAlbumName);
                String bucketId = cursor.getString(columnIndexBucketID);
                // Rows without a bucket name are left out of the list.
                if(albumName != null && albumName.length()>0) {
                    // Buckets are de-duplicated by ID, not by name, so two folders with the same
                    // name stay separate; each new bucket costs one extra count query.
                    if (!albumList.contains(bucketId)) {
                        albums.add(new AlbumItem(albumName, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId), bucketId,"" + countImagesInBucket(bucketId)));
                        albumList.add(bucketId);
                    }
                }
            }
        }

    }

    /**
     * Shows a loading dialog, queries albums on a worker thread, then on the main thread either
     * fills the list or shows the empty text.
     */
    private void loadAlbumList() {

        AlertDialog.Builder progressDialogBuilder =
                new AlertDialog.Builder(this, R.style.TransDialog);

        progressDialogBuilder.setView(getLayoutInflater().inflate(R.layout.loading_progress, null));
        AlertDialog progressDialog = progressDialogBuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        albums = new ArrayList<>();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                queryAlbums();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                        }
                        // No albums found shows "No Photos" instead of a list.
                        if (albums.size() > 0) {
                            albumRecycler.setLayoutManager(new LinearLayoutManager(ImageAlbumsActivity.this));
                            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ImageAlbumsActivity.this, new LinearLayoutManager(ImageAlbumsActivity.this).getOrientation());
                            albumRecycler.addItemDecoration(dividerItemDecoration);
                            albumAdapter = new AlbumListAdapter(ImageAlbumsActivity.this, albums);
                            albumRecycler.setAdapter(albumAdapter);
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("No Photos");
                        }
                    }
                });
            }
        });
        executor.shutdown();

    }

    /**
     * Fills the grid for one bucket; the query runs on the calling thread.
     */
    public void openAlbum(String bucketID,String title){
        albumTitle = title;
        // The same list object is kept and cleared because the grid adapter holds it, so
        // notifyDataSetChanged is enough on later opens.
        if(images == null){
            images = new ArrayList<>();
        } else {
            images.clear();
        }
        albumListLayout.setVisibility(View.GONE);
        albumGridLayout.setVisibility(View.VISIBLE);
        toolbar.setTitle(albumTitle);
        // This local URI hides the images field, which is why the list is reached through
        // this.images below.
        Uri images;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }else {
            images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        final String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        final String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        final String[] selectionArgs = {bucketID};
        final String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = getApplicationContext().getContentResolver().query(images, projection, selection, selectionArgs, orderBy)) {
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            while (cursor.moveToNext()) {
                String string = cursor.getString(column_index_data);
                // Every image starts unticked.
                this.images.add(new ImageAlbum(string, View.GONE));
            }
        }
        // The adapter and grid of three columns are set up once and reused for later albums.
        if(imageAdapter == null){
            imageRecycler.setLayoutManager(new GridLayoutManager(ImageAlbumsActivity.this,3));
            imageAdapter = new ImageAlbumGridAdapter(ImageAlbumsActivity.this,this.images);
            imageRecycler.setAdapter(imageAdapter);
        } else {
            imageAdapter.notifyDataSetChanged();
        }
        imageRecycler.scrollToPosition(0);
        gridShown = true;
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With 3 of 20 images ticked the title reads "3/20"; with none it shows the album name.
     */
    public void updateTitle(){
        if(selectedCount == 0){
            toolbar.setTitle(albumTitle);
        } else {
            toolbar.setTitle(selectedCount + "/" + images.size());
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, deletes the source before the output
     * stream is closed, and closes both streams even when an exception is thrown.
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
                // delete the original file
                new File(inputPath).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        try {
            // In the grid, a selection is cleared first; a second back press with nothing selected
            // returns to the album list.
            if (albumGridLayout.getVisibility() == View.VISIBLE) {
                if (selectedCount == 0) {
                    menuLayout.setVisibility(View.GONE);
                    albumGridLayout.setVisibility(View.GONE);
                    albumListLayout.setVisibility(View.VISIBLE);
                    gridShown = false;
                    toolbar.setTitle("Photo albums");
                } else {
                    deselectAll();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e){
            // If any step throws, the default back behaviour runs instead.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.ivCustomGalleryLock){
            // Moving needs at least one image ticked, which also keeps CopyTask's percentage from
            // dividing by zero.
            if(selectedCount == 0){
                AppUtils.showToast(this, "Select image first");
            } else {
                moveSelectedImages();
            }
        } else if(id == R.id.ivCustomGallerySelect) {
            if (!allSelected) {
                selectAll();
            } else {
                deselectAll();
            }
        }
    }
}

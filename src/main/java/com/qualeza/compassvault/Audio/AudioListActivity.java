/*
 * Lets the user pick tracks from the device and hide them in the open vault folder. loadTracks
 * fills tracks from MediaStore on a worker thread. filter copies the matching tracks into shown,
 * which the adapter draws, while the marks live in selected. The bottom menu either toggles every
 * mark or starts lockSelected. lockSelected moves each marked file on a worker thread and reports
 * progress through a main-thread Handler. When it is done the screen returns RESULT_OK and asks
 * the media scanner to re-read the old paths.
 */
package com.qualeza.compassvault.Audio;

import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeza.compassvault.MasterActivity;
import com.qualeza.compassvault.R;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import audio.TrackInfo;
import utils.AppUtils;

/**
 * Lists the device's audio from MediaStore, filtered by the search box; the marked tracks are
 * moved into the open vault folder (AppUtils.folderPath) as name.lock.
 */
public class AudioListActivity extends MasterActivity implements View.OnClickListener {
    /**
     * Replaced as a whole on the main thread when the query finishes; the number after the slash
     * in the title is its size, not the filtered count.
     */
    ArrayList<TrackInfo> tracks = new ArrayList<>();
    /**
     * The adapter's data. It is rebuilt by filter and always holds a subset of tracks in the same
     * order.
     */
    ArrayList<TrackInfo> shown = new ArrayList<>();
    /**
     * Not cleared by filter, so a track marked under one search stays marked when another search
     * hides it, and it still counts in the title.
     */
    HashSet<TrackInfo> selected = new HashSet<>();
    TrackAdapter adapter = new TrackAdapter();
    Toolbar toolbar;
    TextView emptyText;
    /**
     * Written by the worker thread and read by the posted Runnables; each post reads the field
     * when it runs, so it can show a higher count than when it was queued.
     */
    int lockedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        toolbar = findViewById(R.id.toolBarAudioList);
        setSupportActionBar(toolbar);
        emptyText = findViewById(R.id.tvAudioListActivityEmptyText);
        RecyclerView recyclerView = findViewById(R.id.rvAudioList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Both menu buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.llAudioListMenuLock).setOnClickListener(this);
        findViewById(R.id.llAudioListMenuSelect).setOnClickListener(this);
        loadTracks();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audio_list, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menuAudioListActivitySearch).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // has already happened on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Runs on every keystroke; clearing the box gives "", which matches every track.
                filter(text);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Reads name, path and album of every device track on a worker thread behind a loading dialog. */
    private void loadTracks() {
        final AlertDialog loading = new AlertDialog.Builder(this, R.style.TransDialog)
                .setView(getLayoutInflater().inflate(R.layout.loading_progress, null)).create();
        // Not cancelable, so the screen can't be used before the list arrives.
        loading.setCancelable(false);
        loading.show();
        // Posts the result back to the main thread, because views may only be touched there.
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TrackInfo> list = new ArrayList<>();
                // The order of these columns fixes the indexes 0, 1 and 2 read below.
                String[] columns = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM};
                // try-with-resources closes the cursor; a null cursor is treated by the loop guard
                // as a device with no tracks.
                try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                        MediaStore.Audio.Media.DISPLAY_NAME + " ASC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        TrackInfo track = new TrackInfo();
                        track.setName(cursor.getString(0));
                        track.setPath(cursor.getString(1));
                        track.setAlbum(cursor.getString(2));
                        list.add(track);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        // The list is only swapped in on the main thread, so filter and the
                        // adapter never see it half built.
                        tracks = list;
                        // Filtering with "" shows every track and also sets the empty text and the
                        // title.
                        filter("");
                    }
                });
            }
        });
        // shutdown lets the queued task run to the end and then frees the thread; each load makes
        // its own executor.
        executor.shutdown();
    }

    /** Shows the tracks whose name contains the text, ignoring case. */
    void filter(String text) {
        shown.clear();
        for (TrackInfo track : tracks) {
            // Both sides are lowercased, so the text "LO" matches "hello.mp3".
            if (track.getName().toLowerCase().contains(text.toLowerCase())) {
                shown.add(track);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty text also appears when the device has no audio at all.
        emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        updateTitle();
    }

    void updateTitle() {
        // For example, 3 marked out of 120 tracks shows "3/120"; the marked count can include
        // tracks the current search hides.
        toolbar.setTitle(selected.size() + "/" + tracks.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llAudioListMenuSelect) {
            // Marks every shown track, or clears the marks when all of them are marked already.
            if (selected.containsAll(shown)) {
                selected.clear();
            } else {
                selected.addAll(shown);
            }
            adapter.notifyDataSetChanged();
            updateTitle();
        } else if (selected.isEmpty()) {
            AppUtils.showToast(this, "Select Audio first");
        } else {
            lockSelected();
        }
    }

    /** Moves the marked tracks into AppUtils.folderPath as name.lock with progress, then closes. */
    private void lockSelected() {
        // Copied so the worker thread walks a fixed list while the set stays reachable from the
        // main thread.
        final ArrayList<TrackInfo> chosen = new ArrayList<>(selected);
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        final ProgressBar bar = view.findViewById(R.id.pb);
        final TextView counter = view.findViewById(R.id.tvProgressViewCounter);
        final TextView percent = view.findViewById(R.id.tvProgressViewPercentageCounter);
        counter.setText("0/" + chosen.size());
        percent.setText("0%");
        // The maximum is the track count, so the bar is full once lockedCount reaches it.
        bar.setMax(chosen.size());
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppDialog)
                .setMessage("Please wait..").setView(view).create();
        // Not cancelable, so the screen can't be left while files are being moved.
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lockedCount = 0;
                ArrayList<String> sources = new ArrayList<>();
                for (TrackInfo track : chosen) {
                    String name = new File(track.getPath()).getName();
                    // For example, "song.mp3" becomes "song.mp3.lock" inside AppUtils.folderPath.
                    File target = new File(AppUtils.folderPath, name + ".lock");
                    // When that name is taken it tries "1song.mp3.lock", then "2song.mp3.lock",
                    // and so on, stopping after 499.
                    for (int c = 1; c < 500 && target.exists(); c++) {
                        target = new File(AppUtils.folderPath, c + name + ".lock");
                    }
                    try {
                        // FileUtils.moveFile renames where it can and otherwise copies and then
                        // deletes the source.
                        FileUtils.moveFile(new File(track.getPath()), target);
                    } catch (IOException ignored) {
                    }
                    // Every source path is collected for the scanner, so the media store re-reads
                    // each old location.
                    sources.add(track.getPath());
                    lockedCount++;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bar.setProgress(lockedCount);
                            counter.setText(lockedCount + "/" + chosen.size());
                            // Integer percent: 2 of 3 done gives 200 / 3 = 66, shown as "66%".
                            percent.setText((lockedCount * 100) / chosen.size() + "%");
                        }
                    });
                }
                final String[] paths = sources.toArray(new String[0]);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // The result goes back to the screen that started this one for a result.
                        setResult(RESULT_OK);
                        finish();
                        // the moved tracks leave the device's media list
                        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, null);
                    }
                });
            }
        });
        executor.shutdown();
    }

    /** Rows of device tracks: name, size and album; a tap marks or unmarks the track. */
    class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackHolder> {
        /**
         * These field initializers run after super(itemView) has returned, so itemView is already
         * set when the views are looked up.
         */
        class TrackHolder extends RecyclerView.ViewHolder {
            TextView name = itemView.findViewById(R.id.tvAudioName);
            TextView size = itemView.findViewById(R.id.tvAudioSize);
            TextView album = itemView.findViewById(R.id.tvAudioAlbum);
            View selector = itemView.findViewById(R.id.rlAudioRawSELECTOR);

            TrackHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TrackHolder(getLayoutInflater().inflate(R.layout.raw_audio_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final TrackHolder holder, int position) {
            TrackInfo track = shown.get(position);
            holder.name.setText(track.getName());
            // The size is read from the file on every bind; a file that no longer exists reports
            // length 0.
            holder.size.setText(Formatter.formatShortFileSize(AudioListActivity.this, new File(track.getPath()).length()));
            holder.album.setText(track.getAlbum());
            // Set on every bind from set membership, so a recycled row never keeps another track's
            // mark.
            holder.selector.setVisibility(selected.contains(track) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackInfo track = shown.get(holder.getAdapterPosition());
                    // remove returns false when the track was not marked, so this one test toggles
                    // the mark.
                    if (!selected.remove(track)) {
                        selected.add(track);
                    }
                    // Only the tapped row is rebound; the title is updated by hand.
                    notifyItemChanged(holder.getAdapterPosition());
                    updateTitle();
                }
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}

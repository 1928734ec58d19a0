/*
 * Shows the files of one vault folder as a selectable list and runs the play, share, delete and
 * unhide actions on them. Loading, deleting and unhiding each run on a single-thread executor and
 * post their results back through a main-looper Handler. selectedItems is the staging list for all
 * three: it is filled or trimmed off the main thread and then handed to the adapter. Delete and
 * unhide copy the whole adapter list into selectedItems, the worker removes each processed row,
 * and a finisher makes the remainder the new list. Sharing strips the .lock suffix from files on
 * disk and records them in AppUtils.lockedPaths so that onDestroy can put it back.
 */
package com.qualeza.compassvault.Audio;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import audio.AudioItem;
import audio.AudioListAdapter;
import audio.MediaUtils;
import utils.AppUtils;
import utils.FolderPicker;
import utils.UnhidePaths;
import utils.UriHelper;

/**
 * Lists the files in one vault folder (AppUtils.folderPath) and lets the user play, share, unhide
 * or delete them. Item status View.VISIBLE marks a selected row and View.GONE an unselected
 * one; selectedCount must match the number of rows holding View.VISIBLE.
 */
public class AudioHiddenActivity extends MasterActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    AudioListAdapter adapter;
    /**
     * True while the selection controls are shown; onBackPressed uses it to choose between leaving
     * selection mode and closing the screen.
     */
    boolean inSelectionMode;
    Toolbar toolbar;
    TextView emptyView;
    /**
     * Denominator of the progress dialogs and the value checked against the share limit of 10;
     * clearSelection and exitSelectionMode reset it to 0.
     */
    public int selectedCount = 0;
    LinearLayout unlockLayout;
    LinearLayout deleteLayout;
    LinearLayout menuLayout;
    LinearLayout selectLayout;
    LinearLayout shareLayout;
    ImageView selectIcon;
    /**
     * Staging list shared with the worker runnables. loadFiles fills it, the delete and unhide
     * tasks trim it, and the main thread then passes it to adapter.setItems and clears it.
     */
    ArrayList<AudioItem> selectedItems;
    ImageView addIcon;
    UnhidePaths storagePaths;
    String folderName;
    String unhideFolderPath;
    /**
     * Destination paths collected by UnhideTask during one batch; they are handed to the media
     * scanner when the batch ends.
     */
    List<String> scannedPaths;
    /**
     * Created while the activity is constructed, so it posts to the main thread; it drives the 100
     * ms playback poll.
     */
    private Handler handler = new Handler();
    /**
     * Number of files processed so far by the running delete or unhide task. It is written on the
     * worker thread and read by the progress updaters on the main thread.
     */
    int progressCount = 0;
    /**
     * Each playAudio call replaces this dialog and the mediaPlayer field, so only the latest
     * player is tracked.
     */
    AlertDialog playerDialog;
    SeekBar songSeekBar;
    ImageButton pauseButton;
    ImageButton playButton;
    TextView totalDurationView;
    TextView currentDurationView;
    TextView songNameView;
    MediaPlayer mediaPlayer;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        unlockLayout = findViewById(R.id.llAudioActivityUnlock);
        deleteLayout = findViewById(R.id.llAudioActivityDelete);
        menuLayout = findViewById(R.id.llAudioActivityMenu);
        selectLayout = findViewById(R.id.llAudioActivitySelect);
        selectIcon = findViewById(R.id.ivAudioActivitySelect);
        shareLayout = findViewById(R.id.llAudioActivityShare);
        emptyView = findViewById(R.id.tvAudioEmpty);
        addIcon = findViewById(R.id.ivAudioAdd);
        recyclerView = findViewById(R.id.rvAudioHiddenActivity);
        // Must run before readFolderPath and updateTitle, which both set the toolbar title.
        setSupportActionBar(toolbar);
    }

    /**
     * Fallback move used by UnhideTask: copyFile writes the target, then deletes the source. Any
     * exception is dropped here, so the caller is not told of a failure.
     */
    final void moveFile(File oldLocation, File newLocation) {
        try {
            copyFile(oldLocation.getAbsolutePath(), newLocation.getAbsolutePath());
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks before deleting; with nothing selected, only a toast is shown.
     */
    private void confirmDelete() {
        if (selectedCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AudioHiddenActivity.this, R.style.AppDialog);
            builder.setMessage("Are you sure want to delete?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stages every row, selected or not; DeleteTask removes the rows it deletes,
                    // and the rest become the new list.
                    if (selectedItems == null) {
                        selectedItems = new ArrayList<>();
                    } else selectedItems.clear();
                    selectedItems.addAll(adapter.items);
                    startDeleteTask();
                }
            });
            builder.setNegativeButton("cancel", null);
            builder.show();
        } else AppUtils.showToast(AudioHiddenActivity.this, "Select Audio first");
    }


    /**
     * The bar maximum and the counter use selectedCount, so with 3 rows selected the bar runs 0..3
     * and the counter starts at "0/3". The dialog cannot be cancelled; DeleteFinisher dismisses
     * it.
     */
    private void startDeleteTask() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AudioHiddenActivity.this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        ProgressBar progressBar = view.findViewById(R.id.pb);
        TextView textViewCounter = view.findViewById(R.id.tvProgressViewCounter);
        TextView textViewPercent = view.findViewById(R.id.tvProgressViewPercentageCounter);
        textViewCounter.setText("0/" + selectedCount);
        textViewPercent.setText("0%");
        progressBar.setMax(selectedCount);
        AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new DeleteTask(this, handler, progressBar, textViewCounter, textViewPercent, progressDialog));
        // shutdown lets the submitted task run to the end and accepts no further work, so the
        // thread ends afterwards.
        executor.shutdown();
    }

    /**
     * Marks every row unselected and zeroes the count; with an empty list the loop never runs, so
     * the count keeps its old value.
     */
    private void clearSelection() {
        for (AudioItem fileItem : adapter.items) {
            fileItem.setStatus(View.GONE);
            selectedCount = 0;
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    private void setClickListeners() {
        unlockLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);
    }

    private void loadFiles() {
        // Every entry in the folder becomes a row, all starting unselected. listFiles returns
        // null if the folder is missing or unreadable, which leaves the list empty.
        File folder = new File(AppUtils.folderPath);
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Entries are not filtered by type, so subfolders become rows too. This runs on
                // the loader's worker thread.
                selectedItems.add(new AudioItem(file.getAbsolutePath(), View.GONE));
            }
        }
    }

    /**
     * Clears the staging list, shows a non-cancellable spinner and reads the folder on a worker
     * thread. Back on the main thread, it sorts the rows by path, creates the adapter on first use
     * and toggles the empty view. It is called from onCreate and again whenever the picker
     * activity returns.
     */
    private void loadAudioList() {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        } else selectedItems.clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(AudioHiddenActivity.this, R.style.TransDialog);
        View view = getLayoutInflater().inflate(R.layout.loading_progress, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        ExecutorService executors = Executors.newSingleThreadExecutor();
        Handler uiHandler = new Handler(Looper.getMainLooper());
        executors.execute(new Runnable() {
            @Override
            public void run() {

                loadFiles();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            if (selectedItems.size() > 1) {
                                // NameComparator compares full paths ignoring case. Since all rows
                                // share one folder, this orders them by file name, e.g. "b.mp3"
                                // before "C.mp3".
                                Collections.sort(selectedItems, new NameComparator());
                            }
                        } catch (Exception ignored) {
                        }

                        // The layout manager, divider and adapter are attached only once; later
                        // reloads only replace the items.
                        if (adapter == null) {
                            adapter = new AudioListAdapter(AudioHiddenActivity.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(AudioHiddenActivity.this));
                            DividerItemDecoration itemDecoration = new DividerItemDecoration(AudioHiddenActivity.this, new LinearLayoutManager(AudioHiddenActivity.this).getOrientation());
                            recyclerView.addItemDecoration(itemDecoration);
                            recyclerView.setAdapter(adapter);
                            adapter.setItems(selectedItems);
                        } else {
                            adapter.setItems(selectedItems);
                        }
                        // Emptied once handed over; each load, delete and unhide refills it before
                        // use.
                        selectedItems.clear();
                        if (adapter.items.size() > 0) emptyView.setVisibility(View.GONE);
                        else emptyView.setVisibility(View.VISIBLE);
                        invalidateOptionsMenu();
                    }
                });
            }
        });
        executors.shutdown();

    }

    /**
     * Case-insensitive order of full paths, used only to sort the loaded list.
     */
    public class NameComparator implements Comparator<AudioItem> {
        @Override
        public int compare(AudioItem file1, AudioItem file2) {
            return file1.getPath().compareToIgnoreCase(file2.getPath());
        }
    }

    final void scanUnhiddenFiles() {
        // The paths are copied into an array before the list is cleared, so the scanner gets its
        // own snapshot. MIME types are passed as null, and the completion callback does nothing.
        String[] paths = scannedPaths.toArray(new String[scannedPaths.size()]);
        scannedPaths.clear();
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Every row gets View.VISIBLE, and selectedCount becomes the row count; with an empty list the
     * loop never runs and the count is left unchanged.
     */
    private void selectAll() {
        for (AudioItem fileItem : adapter.items) {
            fileItem.setStatus(View.VISIBLE);
            selectedCount = adapter.items.size();
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shares up to 10 selected files through one ACTION_SEND_MULTIPLE chooser. Each selected file
     * is renamed on disk without its .lock suffix, its row is pointed at the new path, and the
     * path is added to AppUtils.lockedPaths. For example, "talk.m4a.lock" becomes "talk.m4a" for
     * the share, and onDestroy turns it back into "talk.m4a.lock".
     */
    private void shareFiles() {
        if (AppUtils.lockedPaths == null)
            AppUtils.lockedPaths = new ArrayList<>();
        ArrayList<Uri> files = new ArrayList<>();
        if (selectedCount > 0) {
            if (selectedCount < 11) {
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).getStatus() == View.VISIBLE) {
                        File file = new File(adapter.items.get(i).getPath());
                        String newFolder = file.getParent();
                        String fileName;

                        fileName = file.getName();


                        // The name must be longer than 5 characters, so a file named just ".lock"
                        // keeps its name; the suffix check ignores case.
                        if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                            fileName = fileName.substring(0, fileName.length() - 5);
                        }


                        // Strip ".lock" so the receiving app can open the file; it is re-locked in onDestroy
                        File newFile = new File(newFolder, fileName);
                        file.renameTo(newFile);
                        // The row follows the file, so play, delete and unhide find it this session.
                        adapter.items.set(i, new AudioItem(newFile.getAbsolutePath(), View.VISIBLE));
                        // A path is recorded only once, even if the same file is shared several
                        // times in one session.
                        if (!AppUtils.lockedPaths.contains(newFile.getAbsolutePath()))
                            AppUtils.lockedPaths.add(newFile.getAbsolutePath());
                        files.add(new UriHelper().getUri(this, newFile));
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("audio/*");
                // Both read and write grants go to whichever app receives the content URIs.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(Intent.createChooser(intent, "Share with"));
            } else {
                AppUtils.showToast(this, "You can share maximum 10 files");
                onResume();
            }
        } else
            AppUtils.showToast(this, "Select audio first");
    }

    /**
     * Puts the adapter into selection mode, shows the action row (menuLayout) and hides the add
     * button; selectedCount is left as it is.
     */
    public void enterSelectionMode() {
        adapter.enterSelectionMode();
        updateTitle();
        inSelectionMode = true;
        menuLayout.setVisibility(View.VISIBLE);
        addIcon.setVisibility(View.GONE);
    }

    /**
     * Offers a destination folder that defaults to the external or internal storage path (chosen
     * by AppUtils.isDummyMode) plus "/" and folderName; for example, folder "Music" unhides into a
     * "Music" folder there. Only the folder picker changes unhideFolderPath; the text field shows
     * that path but is not read back when Unhide is pressed.
     */
    private void showUnhideDialog() {
        if (selectedCount > 0) {
            storagePaths = new UnhidePaths();
            storagePaths.init();
            if (AppUtils.isDummyMode) {
                unhideFolderPath = storagePaths.getExternalPath() + "/" + folderName;
            } else
                unhideFolderPath = storagePaths.getInternalPath() + "/" + folderName;
            AlertDialog.Builder builder = new AlertDialog.Builder(AudioHiddenActivity.this, R.style.AppDialog);
            builder.setMessage("Select the folder where you want to unhide?");
            View view = getLayoutInflater().inflate(R.layout.dialog_unhide, null);
            folderPathEdit = view.findViewById(R.id.edtEdittextDialogFolderPath);
            ImageView selectFolder = view.findViewById(R.id.ivSelectFolder);
            folderPathEdit.setText(unhideFolderPath);
            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
            builder.setView(view);
            builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // As with delete, the whole list is staged, and UnhideTask removes the rows it
                    // moves.
                    if (selectedItems == null) {
                        selectedItems = new ArrayList<>();
                    } else selectedItems.clear();
                    selectedItems.addAll(adapter.items);
                    startUnhideTask();

                }
            });

            builder.setNegativeButton("cancel", null);
            builder.show();
            selectFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FolderPicker folderPicker = new FolderPicker();
                    folderPicker.setListener(new FolderPicker.FolderPickerListener() {
                        @Override
                        public String onFolderSelected(String path) {
                            // An empty pick leaves both the field and unhideFolderPath unchanged.
                            if (!path.equalsIgnoreCase("")) {
                                folderPathEdit.setText(path);
                                folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
                                unhideFolderPath = path;
                            }
                            return null;
                        }
                    });
                    folderPicker.show(AudioHiddenActivity.this);
                }
            });
        } else AppUtils.showToast(AudioHiddenActivity.this, "Select Audio first");
    }

    private void startUnhideTask() {
        // A new list is made for each batch before the worker starts adding paths to it.
        scannedPaths = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(AudioHiddenActivity.this, R.style.AppDialog);
        builder.setMessage("Please wait..");
        View view = getLayoutInflater().inflate(R.layout.progressview, null);
        builder.setView(view);
        ProgressBar progressBar = view.findViewById(R.id.pb);
        TextView textViewCounter = view.findViewById(R.id.tvProgressViewCounter);
        TextView textViewPercent = view.findViewById(R.id.tvProgressViewPercentageCounter);
        textViewCounter.setText("0/" + selectedCount);
        textViewPercent.setText("0%");
        progressBar.setMax(selectedCount);
        AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new UnhideTask(this, handler, progressBar, textViewCounter, textViewPercent, progressDialog));
        executor.shutdown();
    }

    /**
     * Shows selected over total, e.g. "2/7" with two of seven rows selected.
     */
    public void updateTitle() {
        toolbar.setTitle(selectedCount + "/" + adapter.getSize());
    }

    /**
     * Each call starts another poll chain, which is why the seek handler removes the pending run
     * before calling this again.
     */
    public void startProgressUpdates() {
        handler.postDelayed(durationUpdater, 100);
    }

    /**
     * Refreshes the elapsed and total labels and the seek bar from the player every 100 ms.
     * postDelayed sits inside the try, so the first exception ends the loop without rescheduling
     * it.
     */
    private Runnable durationUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                long totalPlayTime = mediaPlayer.getDuration();
                long currentPlayTime = mediaPlayer.getCurrentPosition();
                totalDurationView.setText("" + MediaUtils.formatDuration(totalPlayTime));
                currentDurationView.setText("" + MediaUtils.formatDuration(currentPlayTime));
                int percent = MediaUtils.percent(currentPlayTime, totalPlayTime);
                songSeekBar.setProgress(percent);
                handler.postDelayed(this, 100);
            } catch (Exception e) {
            }
        }
    };

    /**
     * An intent extra "folderPath" overwrites the shared AppUtils.folderPath; without extras, the
     * value already held there is used. The title is the last path segment, e.g. "/vault/Music"
     * gives "Music"; split drops trailing empty strings, so "/vault/Music/" gives the same result.
     */
    private void readFolderPath() {
        if (getIntent().getExtras() != null) {
            AppUtils.folderPath = getIntent().getExtras().getString("folderPath");
        }
        String[] parts = AppUtils.folderPath.split("/");
        folderName = parts[parts.length - 1];
        toolbar.setTitle(folderName);
    }

    public void exitSelectionMode() {
        selectedCount = 0;
        adapter.exitSelectionMode();
        // The title becomes the fixed "Audios", not the folder name shown on first load.
        toolbar.setTitle("Audios");
        inSelectionMode = false;
        menuLayout.setVisibility(View.GONE);
        addIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the player dialog, then creates a fresh MediaPlayer in the shared field, prepares it
     * synchronously on the main thread and starts playback along with the 100 ms poll. Dismissing
     * the dialog stops the poll and releases the player. On IOException the stack trace is
     * printed, and the dialog stays open with nothing playing and no poll running.
     */
    public void playAudio(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AudioHiddenActivity.this, R.style.AppDialog);

        View view = getLayoutInflater().inflate(R.layout.dialog_audio_player, null);
        builder.setView(view);

        songNameView = view.findViewById(R.id.tvSongName);
        totalDurationView = view.findViewById(R.id.tvTotalDuration);
        currentDurationView = view.findViewById(R.id.tvCurrentDuration);
        playButton = view.findViewById(R.id.ibPlay);
        pauseButton = view.findViewById(R.id.ibPuase);
        songSeekBar = view.findViewById(R.id.sbSongProgress);

        File file = new File(path);
        String fileName = file.getName();
        // The .lock suffix is hidden only in the displayed name; the player still opens the path
        // as given.
        if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock"))
            fileName = fileName.substring(0, fileName.length() - 5);

        songNameView.setText(fileName);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                if (mediaPlayer != null) mediaPlayer.pause();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                if (mediaPlayer != null) mediaPlayer.start();
            }
        });

        songSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The poll is paused while the user drags, so it cannot move the thumb back under
                // the finger.
                handler.removeCallbacks(durationUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(durationUpdater);
                // The seek bar runs 0..100. Its progress and the duration go to
                // MediaUtils.applyPercent, and the result becomes the seek target.
                int totalPlayTime = mediaPlayer.getDuration();
                int seekPos = MediaUtils.applyPercent(seekBar.getProgress(), totalPlayTime);
                mediaPlayer.seekTo(seekPos);
                startProgressUpdates();
            }
        });


        playerDialog = builder.create();
        playerDialog.setCanceledOnTouchOutside(false);
        playerDialog.show();
        playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The poll loop runs on the main handler; its pending run is removed before the
                // player is released.
                handler.removeCallbacks(durationUpdater);
                mediaPlayer.release();
            }
        });


        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            songSeekBar.setProgress(0);
            // The 0..100 range matches the value MediaUtils.percent gives the poll.
            songSeekBar.setMax(100);

            startProgressUpdates();
            // On completion only the buttons switch; the poll keeps running and shows the end
            // position.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private EditText folderPathEdit;

    // Copies the file and then deletes the source
    public void copyFile(String srFile, String dtFile) throws IOException {
        InputStream in = new FileInputStream(srFile);
        try {
            OutputStream out = new FileOutputStream(dtFile);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // The source is deleted once every byte has been written, before the output stream
                // is closed.
                new File(srFile).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception during the reset falls back to closing the screen.
        try {
            if (inSelectionMode) {
                clearSelection();
                exitSelectionMode();
            } else finish();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llAudioActivityUnlock) {
            showUnhideDialog();
        } else if (id == R.id.llAudioActivityDelete) {
            confirmDelete();
        } else if (id == R.id.llAudioActivityShare) {
            shareFiles();
        } else if (id == R.id.llAudioActivitySelect) {
            // Toggle: when every row is selected this clears them all; otherwise it selects them
            // all.
            if (selectedCount == adapter.items.size()) {
                clearSelection();
            } else selectAll();
        } else if (id == R.id.ivAudioAdd) {
            Intent intent = new Intent(this, AudioListActivity.class);
            audioPickerLauncher.launch(intent);
        }
    }

    /**
     * Registered in a field initializer, before the activity starts, as the Activity Result API
     * requires. Any result, including a cancel, reloads the list.
     */
    ActivityResultLauncher<Intent> audioPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            loadAudioList();
        }

    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_hidden_activity);
        // An empty builder yields a VM policy with no checks or penalties, replacing any policy
        // set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Order matters: the views must exist before readFolderPath sets the title, and
        // loadAudioList needs the folder path that readFolderPath stores.
        initViews();
        readFolderPath();
        setClickListeners();
        loadAudioList();

    }

    @Override
    protected void onDestroy() {


        try {
            // The dialog's dismiss listener may already have released the player; an exception
            // from releasing it again is dropped.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }
        // Re-append ".lock" to files that were unlocked for sharing
        if (AppUtils.lockedPaths != null && AppUtils.lockedPaths.size() > 0) {
            for (String path : AppUtils.lockedPaths) {
                File file = new File(path);
                String newFolder = file.getParent();
                String fileName = file.getName();
                File newFile = new File(newFolder, fileName + ".lock");
                file.renameTo(newFile);
            }
            // The list lives in AppUtils, so it is emptied and set to null here, and shareFiles
            // starts a new one next time.
            AppUtils.lockedPaths.clear();
            AppUtils.lockedPaths = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home (up) arrow behaves like Back, so it leaves selection mode before closing the
        // screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

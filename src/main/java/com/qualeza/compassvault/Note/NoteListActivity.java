/*
 * Loads notes off the main thread each time the screen resumes, then binds them to a NoteAdapter
 * on the main thread. In select mode, a menu selects or clears every note and deletes the selected
 * ones through DeleteNotesTask. That task posts progress and a final DeleteFinisher back through a
 * main-looper Handler. The notes list is a scratch buffer shared with those tasks: each step fills
 * it from the store or the adapter, passes it to the adapter, and then clears it. selectedCount
 * and deletedCount feed the title and progress display.
 */
package com.qualeza.compassvault.Note;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeza.compassvault.R;

import database.NoteDatabase;
import notes.Note;
import notes.NoteAdapter;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists notes from the local or dummy store, as AppUtils.isDummyMode selects, and can switch into
 * a select mode for bulk deletion. Selection is kept on each Note as a visibility value: VISIBLE
 * means selected and GONE means not.
 */
public class NoteListActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    NoteDatabase noteDatabase;

    Toolbar toolbar;

    ArrayList<Note> notes;

    NoteAdapter adapter;
    LinearLayout menuLayout;
    LinearLayout selectButton;
    LinearLayout deleteButton;

    ImageView addButton;

    TextView emptyText;

    /**
     * True between enterSelectMode and exitSelectMode; onBackPressed uses it to leave select mode
     * instead of the screen.
     */
    boolean inSelectMode = false;

    /**
     * Number of notes marked selected; it sets the title, the progress maximum, and whether delete
     * asks for confirmation.
     */
    public int selectedCount = 0;

    /**
     * Incremented by DeleteNotesTask on the background thread and read by ProgressUpdater on the
     * main thread.
     */
    int deletedCount = 0;



    private void setClickListeners() {
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }
    /**
     * Runs on the executor thread, and init must come before getInstance. The previous list is
     * cleared and replaced by a new one holding the dummy or local notes, as AppUtils.isDummyMode
     * selects.
     */
    private void loadNotes() {

        NoteDatabase.init(this);
        noteDatabase = NoteDatabase.getInstance();

        if (notes != null){
            notes.clear();
        }

        notes = new ArrayList<>();
        if (AppUtils.isDummyMode){
            notes.addAll(noteDatabase.getDummyNotes());
        } else {
            notes.addAll(noteDatabase.getLocalNotes());
        }
    }

    /**
     * Shows a loading dialog that cannot be cancelled and loads notes on a single-thread executor.
     * It then posts the binding back to the main looper, where the dialog is closed.
     */
    private void refreshNotes(){
        AlertDialog.Builder builder = new AlertDialog.Builder(NoteListActivity.this, R.style.TransDialog);

        View view = getLayoutInflater().inflate(R.layout.loading_progress, null);
        builder.setView(view);
        final AlertDialog loadingDialog = builder.create();

        loadingDialog.setCancelable(false);
        loadingDialog.show();

        if (notes == null){
            notes = new ArrayList<>();
        } else {
            notes.clear();
        }

        final Handler handler;
        // shutdown lets the one submitted task finish and then ends the thread; no further tasks
        // are accepted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {

                loadNotes();


                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception x) {
                        }

                        // The adapter, layout manager and divider are created only on the first
                        // load; later resumes just pass the new list.
                        if (adapter == null) {
                            adapter = new NoteAdapter(NoteListActivity.this);
                            adapter.setNotes(notes);
                            recyclerView.setLayoutManager(new LinearLayoutManager(NoteListActivity.this));
                            DividerItemDecoration dec = new DividerItemDecoration(NoteListActivity.this, new LinearLayoutManager(NoteListActivity.this).getOrientation());
                            recyclerView.addItemDecoration(dec);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.setNotes(notes);
                        }

                        if (notes.size() > 0) {
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }

                        // Empties the shared buffer once the adapter has been given it, so later
                        // steps start from an empty list.
                        notes.clear();
                        invalidateOptionsMenu();

                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * Fills the buffer from the adapter, marks each note VISIBLE, and sets selectedCount to the
     * note count; for example, 7 notes give a title of 7/7. With no notes the loop never runs and
     * selectedCount keeps its old value.
     */
    private void selectAll(){
        notes.clear();
        notes.addAll(adapter.getAllNotes());

        for (Note note : notes){
            note.setSelectState(View.VISIBLE);
            selectedCount = notes.size();
        }
        updateTitle();
        adapter.setNotes(notes);
        notes.clear();
    }
    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rvNotesList);
        toolbar = findViewById(R.id.toolBarNoteList);
        addButton = findViewById(R.id.ivNoteAdd);
        emptyText = findViewById(R.id.tvNoteEmpty);
        menuLayout = findViewById(R.id.llMenuNoteListActivity);
        selectButton = findViewById(R.id.ivMenuNoteListSelect);
        deleteButton = findViewById(R.id.ivMenuNoteListDelete);
    }

    private void confirmDelete() {

        // With nothing selected, only a toast is shown and no dialog opens.
        if (selectedCount > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);

            builder.setMessage("sure want to delete?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (notes == null){
                        notes = new ArrayList<>();
                    } else {
                        notes.clear();
                    }
                    // The buffer is refilled from the adapter so DeleteNotesTask can remove each
                    // deleted note from it, leaving the remaining notes for DeleteFinisher to
                    // show.
                    notes.addAll(adapter.getAllNotes());
                    deleteSelectedNotes();
                }
            });
            builder.setNegativeButton("cancel", null);
            builder.show();
        } else {
            AppUtils.showToast(this, "Select notes first");
        }
    }

    private void deleteSelectedNotes(){
        AlertDialog.Builder builder = new AlertDialog.Builder(NoteListActivity.this, R.style.AppDialog);
        builder.setMessage("Please wait..");

        View view = getLayoutInflater().inflate(R.layout.progressview, null);

        builder.setView(view);

        ProgressBar progressBar;
        progressBar = view.findViewById(R.id.pb);

        TextView text = view.findViewById(R.id.tvProgressViewCounter);
        TextView percent = view.findViewById(R.id.tvProgressViewPercentageCounter);
        // The counter starts at 0 of selectedCount and the bar's maximum matches it, so
        // ProgressUpdater can set progress to deletedCount directly; for example, 2 of 4 fills
        // half the bar.
        text.setText("0/" + selectedCount);
        percent.setText("0%");
        progressBar.setMax(selectedCount);
        final AlertDialog progressDialog = builder.create();

        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
        // Deletion runs in the background and reports progress on the main thread
        DeleteNotesTask deleteNotesTask = new DeleteNotesTask(this, handler, progressBar, text, percent, progressDialog);
        executor.execute(deleteNotesTask);
        executor.shutdown();
    }

    /**
     * Mirror of selectAll: every note is set to GONE and selectedCount to 0, again only when there
     * is at least one note.
     */
    private void deselectAll(){
        notes.clear();
        notes.addAll(adapter.getAllNotes());

        for (Note note : notes){
            note.setSelectState(View.GONE);
            selectedCount = 0;
        }
        updateTitle();
        adapter.setNotes(notes);
        notes.clear();
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivMenuNoteListSelect){
            // Acts as a toggle: when every item is selected (for example, 5 of 5) it clears them
            // all; otherwise (for example, 3 of 5) it selects them all.
            if (selectedCount == adapter.items.size()){
                deselectAll();
            } else {
                selectAll();
            }
        } else if (id == R.id.ivMenuNoteListDelete){
            confirmDelete();
        } else if (id == R.id.ivNoteAdd) {
            startActivity(new Intent(this, CreateNoteActivity.class));
        }

    }

    /**
     * Shows the select menu in place of the add button and rebuilds the options menu.
     */
    public void enterSelectMode(){
        adapter.enableSelectMode();
        updateTitle();
        inSelectMode = true;
        menuLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    public void updateTitle(){
        // The title is selected over total; for example, 2 of 7 shows 2/7.
        toolbar.setTitle(selectedCount + "/" + adapter.getTotalCount());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        bindViews();
        setupToolbar();
        setClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == (android.R.id.home)) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so notes created in CreateNoteActivity appear on return.
        refreshNotes();
    }

    /**
     * Resets the count and title and restores the add button; DeleteFinisher also calls this after
     * a delete.
     */
    public void exitSelectMode(){
        selectedCount = 0;
        adapter.disableSelectMode();
        toolbar.setTitle("Notes");
        inSelectMode = false;
        menuLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
    }
    @Override
    public void onBackPressed() {
        // In select mode, back clears every selection and leaves select mode but stays on this
        // screen.
        if (inSelectMode){
            deselectAll();
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }
}

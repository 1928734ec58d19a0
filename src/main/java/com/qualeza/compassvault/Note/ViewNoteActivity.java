/*
 * Displays the current note and switches between a read view and an EditText in the same layout.
 * Tapping the note, its title or the edit button enters edit mode, which hides the bottom menu and
 * makes the first options item visible. Saving writes the text and a fresh date to the store and
 * returns to the read view. The inEditMode flag drives the options menu and decides whether back
 * prompts to save or leaves. Deleting removes the note from the store and then leaves through
 * onBackPressed.
 */
package com.qualeza.compassvault.Note;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.qualeza.compassvault.MasterActivity;
import com.qualeza.compassvault.R;

import database.NoteDatabase;
import notes.Note;
import utils.AppUtils;

import java.util.Date;

/**
 * Shows one note taken from AppUtils.currentNote, and lets it be edited in place, shared, or
 * deleted from whichever store AppUtils.isDummyMode selects. AppUtils.currentNote must be set
 * before this screen resumes.
 */
public class ViewNoteActivity extends MasterActivity implements View.OnClickListener {
    TextView dateText;
    LinearLayout viewLayout;
    EditText editText;
    Toolbar toolbar;
    LinearLayout menuLayout;
    LinearLayout editButton;
    LinearLayout shareButton;
    LinearLayout deleteButton;

    /**
     * Set from AppUtils.currentNote in onResume and exitEditMode, and replaced from the result
     * extra in onActivityResult.
     */
    Note note;

    TextView titleText;

    /**
     * True while the EditText is shown; read by onCreateOptionsMenu and onBackPressed.
     */
    boolean inEditMode = false;

    NoteDatabase noteDatabase;


    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolBarActivityViewNote);
        titleText = findViewById(R.id.tvActivityViewNote);
        dateText = findViewById(R.id.tvActivityViewNoteDate);
        viewLayout = findViewById(R.id.llActivityViewNoteParent);
        editText = findViewById(R.id.edtViewNote);
        menuLayout = findViewById(R.id.llMenuViewNote);
        editButton = findViewById(R.id.llViewMenuEdit);
        shareButton = findViewById(R.id.llViewMenuShare);
        deleteButton = findViewById(R.id.llViewMenuDelete);
    }

    /**
     * The store is set up when the dialog is built, and the id is passed to the delete call as a
     * String. After deleting, onBackPressed leaves the screen, since enterEditMode hides the menu
     * that holds the delete button.
     */
    private void confirmDelete(){
        NoteDatabase.init(ViewNoteActivity.this);
        noteDatabase = NoteDatabase.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);

        builder.setMessage("Are you sure want to delete?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AppUtils.isDummyMode){
                    noteDatabase.deleteDummyNote(String.valueOf(note.getId()));
                } else {
                    noteDatabase.deleteLocalNote(String.valueOf(note.getId()));
                }
                onBackPressed();
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
    }
    private void setClickListeners() {
        viewLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        editButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void saveNote() {

        // Empty text is refused with a toast and nothing is written.
        if (!editText.getText().toString().isEmpty()) {
            // The date is built from the pattern in R.string.date and the current time, and is
            // stored on the note and in the database together.
            String date = DateFormat.format(getResources().getString(R.string.date), new Date()).toString();

            note.setDate(date);
            note.setContent(String.valueOf(editText.getText().toString()));


            NoteDatabase.init(ViewNoteActivity.this);
            noteDatabase = NoteDatabase.getInstance();

            // The new text, id and date go to the dummy or local store, as AppUtils.isDummyMode
            // selects.
            if (AppUtils.isDummyMode) {
                noteDatabase.updateDummyNote(editText.getText().toString(), note.getId(), date);
            } else {
                noteDatabase.updateLocalNote(editText.getText().toString(), note.getId(), date);
            }
            exitEditMode();
        } else {
            AppUtils.showToast(this, "Can't save empty note");
        }
    }

    private void shareNote(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Shares the text shown in titleText, which holds the note content.
        shareIntent.putExtra(Intent.EXTRA_TEXT, titleText.getText());
        shareIntent.setType("text/plain");

        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    private void enterEditMode() {
        editText.setVisibility(View.VISIBLE);
        viewLayout.setVisibility(View.GONE);
        editText.setText(note.getContent());
        // Puts the cursor after the last character.
        editText.setSelection(editText.getText().toString().length());
        inEditMode = true;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        menuLayout.setVisibility(View.GONE);
        // Rebuilds the options menu so the first item becomes visible.
        invalidateOptionsMenu();
    }

    private void exitEditMode() {

        viewLayout.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);

        inEditMode = false;
        // Rereads AppUtils.currentNote. Because onResume took note from it, the edits saveNote
        // made to note show here, unless onActivityResult replaced note.
        note = AppUtils.currentNote;
        toolbar.setTitle(note.getContent());
        titleText.setText(note.getContent());
        dateText.setText(note.getDate());


        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        menuLayout.setVisibility(View.VISIBLE);

        invalidateOptionsMenu();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 with RESULT_OK is handled; the note comes from the EDITEDNOTE
        // extra and is shown in the toolbar, title and date.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK){
                note = (Note) data.getSerializableExtra("EDITEDNOTE");
                toolbar.setTitle(note.getContent());
                titleText.setText(note.getContent());
                dateText.setText(note.getDate());
            }
        }
    }

    @Override
    public void onBackPressed() {

        // In edit mode, back asks first; outside it, the screen closes normally.
        if (inEditMode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
            builder.setMessage("Save note ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On empty text saveNote shows only its toast, and this exitEditMode still
                    // leaves edit mode with nothing written.
                    saveNote();
                    exitEditMode();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // After 500 ms, focus returns to the EditText and the keyboard is shown
                        // again, so the user stays in edit mode.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editText.callOnClick();
                                editText.requestFocus();
                                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 500);
                    } catch (Exception e) {
                    }
                }
            });
            builder.setNeutralButton("Discard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Leaves edit mode without writing; the read view shows the note as it was
                    // before editing.
                    exitEditMode();
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.llActivityViewNoteParent){
            enterEditMode();
        } else if (id == R.id.tvActivityViewNote) {
            enterEditMode();
        } else if (id == R.id.llViewMenuEdit) {
            enterEditMode();
        } else if (id == R.id.llViewMenuShare) {
            shareNote();
        } else if (id == R.id.llViewMenuDelete) {
            confirmDelete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_note);

        // An empty builder sets a VM policy with no checks enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        bindViews();
        setupToolbar();
        setClickListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_note_save, menu);


        // Item 0 of menu_note_save is shown only in edit mode; enterEditMode and exitEditMode call
        // invalidateOptionsMenu so this runs again.
        if (inEditMode){
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home acts as back, so in edit mode it asks whether to save.
        if (id == android.R.id.home) {

            onBackPressed();

        } else if (id == R.id.menuNoteSaveSave) {
            saveNote();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the note again on every resume, so the view follows AppUtils.currentNote after
        // returning from another screen.
        note = AppUtils.currentNote;
        toolbar.setTitle(note.getContent());
        titleText.setText(note.getContent());
        dateText.setText(note.getDate());
    }
}

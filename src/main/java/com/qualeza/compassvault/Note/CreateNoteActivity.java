/*
 * Opens an empty note editor that focuses itself and raises the keyboard shortly after it is
 * created, and saves through the toolbar menu. Saving stamps the current date using the app's date
 * pattern, writes the note through the NoteDatabase singleton and then leaves the screen. onCreate
 * binds the views before setupEditor, which needs them.
 */
package com.qualeza.compassvault.Note;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.qualeza.compassvault.MasterActivity;
import com.qualeza.compassvault.R;

import database.NoteDatabase;

import notes.Note;

import java.util.Date;

import utils.AppUtils;

/**
 * Screen for writing one new note. It is stored in the dummy or normal note store depending on
 * AppUtils.isDummyMode.
 */
public class CreateNoteActivity extends MasterActivity {

    EditText noteEditText;
    Toolbar toolBar;
    private NoteDatabase noteDatabase;

    private void setupEditor() {
        setSupportActionBar(toolBar);
        try {
            // The delay lets the layout settle before the editor is focused and the soft keyboard
            // is requested.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    noteEditText.callOnClick();
                    noteEditText.requestFocus();
                    InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(noteEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 500);
        }catch(Exception e){

        }
        // Rebuilds the options menu through onCreateOptionsMenu now that the toolbar is the action
        // bar, so the save item appears.
        invalidateOptionsMenu();
    }

    private void bindViews() {
        toolBar =  findViewById(R.id.toolBarCreateNote);
        noteEditText =  findViewById(R.id.edtSaveNote);
    }

    private void saveNote() {
        // Empty text shows a toast and keeps the screen open; text made only of spaces is not
        // empty here and gets saved.
        if (!noteEditText.getText().toString().isEmpty()) {
            String noteDate = DateFormat.format(getResources().getString(R.string.date), new Date()).toString();
            Note n = new Note();
            n.setDate(noteDate);
            n.setContent(noteEditText.getText().toString());
            // init runs before getInstance on every save, so the singleton is set up with this
            // activity before the insert.
            NoteDatabase.init(this);
            noteDatabase = NoteDatabase.getInstance();
            if (AppUtils.isDummyMode) {
                noteDatabase.insertDummyNote(n);
            } else {
                noteDatabase.insertNote(n);
            }
            // The editor closes only after the insert has been made.
            onBackPressed();
        } else {
            AppUtils.showToast(this, "Can't save empty note");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_note);
        bindViews();
        setupEditor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow acts like back and leaves without saving.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuNoteSaveSave:
                saveNote();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Robolectric tests cover the vault's notes: the list, creating, viewing and editing, sharing,
 * deleting, multi-select, and keeping dummy-mode notes apart. Notes are always written through the
 * create screen's Save menu item and read back by opening a fresh list screen. The list loads in
 * the background, so every check of its rows goes through waitLoaded first. Two static AppUtils
 * fields carry state across screens: currentNote is cleared before each test, and isDummyMode
 * chooses which set of notes every screen reads and writes.
 */
package com.qualeza.compassvault.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.qualeza.compassvault.Note.CreateNoteActivity;
import com.qualeza.compassvault.Note.NoteListActivity;
import com.qualeza.compassvault.Note.ViewNoteActivity;
import com.qualeza.compassvault.R;
import com.qualeza.compassvault.VaultActivity;
import com.qualeza.compassvault.VaultTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import utils.AppUtils;

public class NotesTest extends VaultTestBase {
    /**
     * Recycler view id handed to the count, row, texts and text helpers.
     */
    static final int LIST = R.id.rvNotesList;

    @Before
    public void reset() {
        // A static field, so a note left by one test would otherwise carry into the next.
        AppUtils.currentNote = null;
    }

    /** Runs the main looper until the list's background load (or delete) has been handed over. */
    private static void waitLoaded(NoteListActivity a) throws Exception {
        // A count of zero or more with no dialog showing marks the load, or the delete and its
        // progress dialog, as finished; the list view is then passed to laidOut before any rows
        // are read.
        waitFor("notes", () -> count(a, LIST) >= 0 && !dialogShowing());
        laidOut(a.findViewById(LIST));
    }

    /**
     * Each call builds a new list screen through its full start-up, so it shows whatever is stored
     * at that moment.
     */
    private static ActivityController<NoteListActivity> openList() throws Exception {
        ActivityController<NoteListActivity> c = Robolectric.buildActivity(NoteListActivity.class).setup();
        waitLoaded(c.get());
        return c;
    }

    /**
     * Note texts in row order, read from each row's text view.
     */
    private static List<String> shown(NoteListActivity a) {
        return texts(a, LIST, R.id.tvNoteDetailRAW);
    }

    /** Writes a note through the Create note screen and its Save menu item. */
    private static CreateNoteActivity create(String text) {
        // A new create screen per note; idle() runs the posted work so the save has finished
        // before the caller checks toasts or isFinishing.
        CreateNoteActivity c = Robolectric.buildActivity(CreateNoteActivity.class).setup().get();
        ((EditText) c.findViewById(R.id.edtSaveNote)).setText(text);
        shadowOf(c).clickMenuItem(R.id.menuNoteSaveSave);
        idle();
        return c;
    }

    @Test
    public void listShowsNotesOrEmptyTextAndPlusOpensCreate() throws Exception {
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        // The list is built from the very intent the vault's notes tile started, so the test also
        // covers that navigation.
        vault.findViewById(R.id.llVaultNote).performClick();
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class,
                shadowOf(vault).getNextStartedActivity()).setup().get();
        waitLoaded(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoteEmpty).getVisibility());
        list.findViewById(R.id.ivNoteAdd).performClick();
        assertEquals(CreateNoteActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        create("shopping list");
        create("call Ann");
        list = openList().get();
        assertEquals(View.GONE, list.findViewById(R.id.tvNoteEmpty).getVisibility());
        // Rows come in the order the notes were created.
        assertEquals(List.of("shopping list", "call Ann"), shown(list));
    }

    @Test
    public void createSavesWithDateAndListShowsItOnReturn_emptyRefused() throws Exception {
        ActivityController<NoteListActivity> lc = openList();
        // Saving empty text is refused with a toast, and the screen stays open.
        CreateNoteActivity empty = create("");
        assertEquals("Can't save empty note", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // The dates before and after the save bracket it, using the app's own date pattern; the
        // row's date must equal one of them, so a clock tick between the two still passes.
        String before = DateFormat.format(empty.getString(R.string.date), new Date()).toString();
        CreateNoteActivity c = create("first note");
        assertTrue(c.isFinishing());
        String after = DateFormat.format(c.getString(R.string.date), new Date()).toString();

        // Pausing and resuming stands in for returning from the create screen; the list reloads on
        // resume.
        lc.pause().resume();
        waitLoaded(lc.get());
        assertEquals(List.of("first note"), shown(lc.get()));
        String date = text(lc.get(), LIST, 0, R.id.tvNoteDateRAW);
        assertTrue(date, date.equals(before) || date.equals(after));
    }

    @Test
    public void viewNoteEditsSavesSharesAndDeletes() throws Exception {
        create("old text");
        NoteListActivity list = openList().get();
        row(list, LIST, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewNoteActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ViewNoteActivity> vc = Robolectric.buildActivity(ViewNoteActivity.class, open).setup();
        ViewNoteActivity v = vc.get();
        assertEquals("old text", text(v, R.id.tvActivityViewNote));

        // tapping the text edits; Save keeps the new text and date
        v.findViewById(R.id.tvActivityViewNote).performClick();
        EditText edit = v.findViewById(R.id.edtViewNote);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("old text", edit.getText().toString());
        edit.setText("new text");
        shadowOf(v).clickMenuItem(R.id.menuNoteSaveSave);
        // Saving hides the editor and shows the new text in the read-only view.
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("new text", text(v, R.id.tvActivityViewNote));

        // Edit, then Back: Discard shows the stored text, Yes saves
        v.findViewById(R.id.llViewMenuEdit).performClick();
        edit.setText("discarded");
        v.onBackPressed();
        assertEquals("Save note ?", message(dialog()));
        // Neutral is Discard: the edit is dropped and the stored text comes back.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("new text", text(v, R.id.tvActivityViewNote));
        v.findViewById(R.id.llActivityViewNoteParent).performClick();
        edit.setText("via back");
        v.onBackPressed();
        // Negative cancels the dialog and leaves the editor open with the unsaved text.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, edit.getVisibility());
        v.onBackPressed();
        // Positive saves the edited text and closes the editor.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, edit.getVisibility());

        // A fresh list proves the text reached storage, not just the view.
        ActivityController<NoteListActivity> lc = openList();
        assertEquals(List.of("via back"), shown(lc.get()));

        // Share sends the text
        v.findViewById(R.id.llViewMenuShare).performClick();
        Intent chooser = shadowOf(v).getNextStartedActivity();
        // Sharing goes through a chooser whose wrapped intent is ACTION_SEND with the note text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("via back", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // Delete after confirmation
        v.findViewById(R.id.llViewMenuDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting closes the view screen; after the list reloads only the empty text remains.
        assertTrue(v.isFinishing());
        lc.pause().resume();
        waitLoaded(lc.get());
        assertEquals(View.VISIBLE, lc.get().findViewById(R.id.tvNoteEmpty).getVisibility());
    }

    @Test
    public void selectionSelectAllAndDeleteSelected() throws Exception {
        create("a");
        create("b");
        create("c");
        NoteListActivity list = openList().get();
        // Back leaves selection without closing the screen
        row(list, LIST, 1).performLongClick();
        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertEquals(View.GONE, list.findViewById(R.id.llMenuNoteListActivity).getVisibility());
        // The list is redrawn after selection ends, so the row is read again before its selector
        // is checked.
        waitLoaded(list);
        assertEquals(View.GONE, row(list, LIST, 1).findViewById(R.id.rlNoteRawSELECTOR).getVisibility());
        assertTrue(row(list, LIST, 0).performLongClick());
        // The title counts selected out of total notes.
        assertEquals("1/3", title(list, R.id.toolBarNoteList));
        assertEquals(View.VISIBLE, list.findViewById(R.id.llMenuNoteListActivity).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ivNoteAdd).getVisibility());

        // The select control toggles between selecting all and selecting none.
        list.findViewById(R.id.ivMenuNoteListSelect).performClick();
        assertEquals("3/3", title(list, R.id.toolBarNoteList));
        list.findViewById(R.id.ivMenuNoteListSelect).performClick();
        assertEquals("0/3", title(list, R.id.toolBarNoteList));
        // Delete with nothing selected only shows a toast.
        list.findViewById(R.id.ivMenuNoteListDelete).performClick();
        assertEquals("Select notes first", ShadowToast.getTextOfLatestToast());

        waitLoaded(list);
        row(list, LIST, 0).performClick();
        // In selection mode a plain click toggles a row, so rows 0 and 2 (notes a and c) give 2/3.
        row(list, LIST, 2).performClick();
        assertEquals("2/3", title(list, R.id.toolBarNoteList));
        list.findViewById(R.id.ivMenuNoteListDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // After confirming, a progress dialog with a bar runs the delete; once it is done its
        // counter reads 2/2 and it is hidden.
        AlertDialog progress = dialog();
        assertNotNull(progress.findViewById(R.id.pb));
        waitLoaded(list);
        assertFalse(progress.isShowing());
        assertEquals("2/2", text(progress.findViewById(R.id.tvProgressViewCounter)));
        // Only b is left, and the title and add button return to normal.
        assertEquals(List.of("b"), shown(list));
        assertEquals("Notes", title(list, R.id.toolBarNoteList));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ivNoteAdd).getVisibility());

        // A new list screen proves the two deletions were stored.
        ActivityController<NoteListActivity> again = openList();
        assertEquals(List.of("b"), shown(again.get()));
    }

    @Test
    public void dummyVaultNotesAreKeptApart() throws Exception {
        create("real note");
        // A static flag, so every screen opened from here on uses the dummy set; the real note
        // must not appear.
        AppUtils.isDummyMode = true;
        NoteListActivity dummy = openList().get();
        assertEquals(View.VISIBLE, dummy.findViewById(R.id.tvNoteEmpty).getVisibility());
        create("dummy note");
        assertEquals(List.of("dummy note"), shown(openList().get()));

        // edits and deletes in the dummy vault leave the real note alone
        NoteListActivity list = openList().get();
        row(list, LIST, 0).performClick();
        ViewNoteActivity v = Robolectric.buildActivity(ViewNoteActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        v.findViewById(R.id.llViewMenuDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting the only dummy note leaves the dummy list empty.
        assertEquals(View.VISIBLE, openList().get().findViewById(R.id.tvNoteEmpty).getVisibility());

        AppUtils.isDummyMode = false;
        // Back in the real vault, the real note is untouched by the dummy edits and deletes.
        assertEquals(List.of("real note"), shown(openList().get()));
    }

    @Test
    public void yesWithEmptyTextKeepsStoredNote() throws Exception {
        create("keep me");
        NoteListActivity list = openList().get();
        row(list, LIST, 0).performClick();
        ViewNoteActivity v = Robolectric.buildActivity(ViewNoteActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        v.findViewById(R.id.llViewMenuEdit).performClick();
        ((EditText) v.findViewById(R.id.edtViewNote)).setText("");
        v.onBackPressed();
        // Yes with empty text is refused with a toast; the stored note stays both on screen and in
        // storage.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Can't save empty note", ShadowToast.getTextOfLatestToast());
        assertEquals("keep me", text(v, R.id.tvActivityViewNote));
        assertEquals(List.of("keep me"), shown(openList().get()));
    }
}

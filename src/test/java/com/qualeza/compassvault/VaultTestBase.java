/*
 * Base for Robolectric screen tests. Each test runs in the real vault by default, and a subclass
 * calls makeRoots to create both vault roots on the emulated storage and wipe saved preferences.
 * The static helpers drive the UI synchronously by idling the main looper after each action, lay
 * lists out so their rows exist, read texts and titles, press dialog buttons, and register a
 * provider that answers MediaStore queries from a fixed table.
 */
package com.qualeza.compassvault;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import utils.AppUtils;
import utils.StoragePaths;

/** What the screen tests share: the real vault, the vault roots, and helpers for lists, dialogs and MediaStore. */
@RunWith(RobolectricTestRunner.class)
public abstract class VaultTestBase {
    /**
     * The storage root and the two vault roots; they are set only once makeRoots runs.
     */
    public File sd, root, dummyRoot;

    @Before
    public void realVault() {
        // AppUtils fields are static, so a test that switches to the dummy vault would otherwise
        // leave the next test in it.
        AppUtils.isDummyMode = false;
    }

    /** Creates both vault roots on the device storage and clears the kept preferences. */
    public void makeRoots() {
        sd = Environment.getExternalStorageDirectory();
        StoragePaths paths = new StoragePaths(RuntimeEnvironment.getApplication());
        root = new File(paths.getDefaultPath());
        dummyRoot = new File(paths.getAlternatePath());
        root.mkdirs();
        dummyRoot.mkdirs();
        // Same file name PrefsStore opens; commit rather than apply, so the wipe is finished
        // before a screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("compassvault_prefs", 0).edit().clear().commit();
    }

    public static void idle() {
        // Runs every task posted to the main looper so far, so clicks and posted UI updates finish
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (executor work included). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A ten-second deadline; the condition is checked after each idle, so it is seen at least
        // once even when the deadline has already passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // The short sleep lets background threads post their results before the next idle.
            Thread.sleep(20);
        }
    }

    public static RecyclerView laidOut(RecyclerView rv) {
        // A fixed 1080 by 6000 size gives a viewport tall enough for the lists in these tests to
        // bind every row; findViewHolderForAdapterPosition gives null for a row outside it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    public static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Gives -1 when no adapter is set yet, so a screen that never loaded its list differs from
        // one that loaded none.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Row position of the list, laid out. */
    public static View row(Activity a, int listId, int position) {
        return laidOut(a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view with the given id inside row position of the list. */
    public static View row(Activity a, int listId, int position, int viewId) {
        return row(a, listId, position).findViewById(viewId);
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    public static String text(Activity a, int listId, int position, int viewId) {
        return text(row(a, listId, position, viewId));
    }

    /** The text of view textId in each row of the list. */
    public static List<String> texts(Activity a, int listId, int textId) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = a.findViewById(listId);
        // Loops over the adapter's item count, so every row must bind in the laid-out list or the
        // row lookup fails.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(a, listId, i, textId));
        }
        return out;
    }

    public static String title(Activity a, int toolbarId) {
        return String.valueOf(((Toolbar) a.findViewById(toolbarId)).getTitle());
    }

    public static String title(Activity a) {
        return title(a, R.id.toolbar);
    }

    public static AlertDialog dialog() {
        // Idles first so a dialog shown by a posted task is already the latest one.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Whether the latest dialog (a progress dialog of background work, say) still shows. */
    public static boolean dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    public static String message(Dialog d) {
        return String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
    }

    public static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    /** Presses a button of the latest dialog. */
    public static void press(int which) {
        press(dialog(), which);
    }

    public static void choose(AlertDialog menu, int item) {
        // Uses the entry's index as both position and id, with no row view.
        menu.getListView().performItemClick(null, item, item);
        idle();
    }

    /** Picks sub (a folder of the storage root) in the folder picker the click opens. */
    public static void pickFolder(View opener, String sub) {
        opener.performClick();
        AlertDialog picker = dialog();
        RecyclerView rows = laidOut(picker.findViewById(R.id.rvLayoutDirChooser));
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View itemView = rows.findViewHolderForAdapterPosition(i).itemView;
            if (text(itemView.findViewById(R.id.tvRawDirChooser)).equals(sub)) {
                // Tapping the match opens that folder in the picker, so Select then hands back its
                // path; for example, "Music" gives sd/Music.
                itemView.performClick();
            }
        }
        press(picker, AlertDialog.BUTTON_POSITIVE);
    }

    /** Types name into the create dialog that "+" of a folder screen opens and presses Create. */
    public static void createFolder(Activity a, String name) {
        a.findViewById(R.id.ivFolderActivityAdd).performClick();
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.edtEdittextDialog)).setText(name);
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    /** Long-presses a folder of a folder screen and picks an entry of its menu (0 Rename, 1 Unhide, 2 Delete, 3 Detail). */
    public static AlertDialog folderMenu(Activity a, int position, int entry) {
        // The long press goes to the row's thumbnail; the returned dialog is the one the chosen
        // entry opened, e.g. the rename prompt for entry 0.
        row(a, R.id.rvPhotoVideoMainActivity, position, R.id.ivPhotoVideoFoldersRawThumb).performLongClick();
        choose(dialog(), entry);
        return dialog();
    }

    /** A content provider that only answers queries. */
    public abstract static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Registers a MediaStore stand-in holding the given images or videos: rows of {path, bucket name}. */
    public static void mediaStore(final String[][] files) {
        // Registered under the "media" authority that MediaStore Uris use.
        ShadowContentResolver.registerProviderInternal("media", new Provider() {
            @Override
            public Cursor query(Uri uri, String[] cols, String selection, String[] args, String order) {
                // A null projection falls back to id, path, bucket name and bucket id;
                // MatrixCursor leaves out values for columns not asked for.
                MatrixCursor cursor = new MatrixCursor(cols != null ? cols
                        : new String[]{Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID});
                for (int i = 0; i < files.length; i++) {
                    // The bucket id is the bucket name's hashCode as text, so rows that share a
                    // name share an id.
                    String bucketId = "" + files[i][1].hashCode();
                    // With selection args, the first one is taken as a bucket id and only that
                    // bucket's rows come back, as an album query needs; without args every row
                    // comes back.
                    if (args != null && !args[0].equals(bucketId)) continue;
                    // Ids count from 1 in table order, so the third entry gets id 3.
                    cursor.newRow().add(Media._ID, i + 1).add(Media.DATA, files[i][0])
                            .add(Media.BUCKET_DISPLAY_NAME, files[i][1]).add(Media.BUCKET_ID, bucketId);
                }
                return cursor;
            }
        });
    }
}

package com.qualeza.compassvault.photos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeza.compassvault.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import utils.AppUtils;
import utils.StoragePaths;

/** Shared set-up for the photo screen tests: vault roots, image files, a MediaStore stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhotoTestBase {
    File sd, root, dummyRoot;

    @Before
    public void resetVault() {
        AppUtils.isDummyMode = false;
        AppUtils.folderPath = null;
        AppUtils.sharedPaths = null;
        AppUtils.lockedPaths = null;
        sd = Environment.getExternalStorageDirectory();
        StoragePaths paths = new StoragePaths(RuntimeEnvironment.getApplication());
        root = new File(paths.getDefaultPath());
        dummyRoot = new File(paths.getAlternatePath());
        root.mkdirs();
        dummyRoot.mkdirs();
        RuntimeEnvironment.getApplication().getSharedPreferences("compassvault_prefs", 0).edit().clear().commit();
    }

    /** A small JPEG-headed file; a larger age makes it older. */
    static File image(File dir, String name, int age) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), ("\u00ff\u00d8" + name).getBytes("ISO-8859-1"));
        f.setLastModified(1_700_000_000_000L - age * 60_000L);
        return f;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (idleAnd(condition)) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static boolean idleAnd(BooleanSupplier condition) {
        idle();
        return !condition.getAsBoolean();
    }

    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static View row(Activity a, int listId, int position, int viewId) {
        return laidOut(a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    static String text(Activity a, int listId, int position, int viewId) {
        return ((TextView) row(a, listId, position, viewId)).getText().toString();
    }

    static String title(Activity a) {
        return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        return String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    static void choose(AlertDialog menu, int item) {
        menu.getListView().performItemClick(null, item, item);
        idle();
    }

    /** Picks sub (a folder of the storage root) in the folder picker the click opens. */
    static void pickFolder(View opener, String sub) {
        opener.performClick();
        AlertDialog picker = dialog();
        RecyclerView rows = laidOut(picker.findViewById(R.id.rvLayoutDirChooser));
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View itemView = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) itemView.findViewById(R.id.tvRawDirChooser)).getText().toString().equals(sub)) {
                itemView.performClick();
            }
        }
        press(picker, AlertDialog.BUTTON_POSITIVE);
    }

    /** Registers a MediaStore stand-in holding the given images: rows of {path, bucket name}. */
    static void mediaStore(final String[][] images) {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public Cursor query(Uri uri, String[] cols, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(cols != null ? cols : new String[]{Media._ID});
                for (int i = 0; i < images.length; i++) {
                    String bucketId = "" + images[i][1].hashCode();
                    if (args != null && !args[0].equals(bucketId)) continue;
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    row.add(Media._ID, i + 1).add(Media.DATA, images[i][0]);
                    row.add(Media.BUCKET_DISPLAY_NAME, images[i][1]).add(Media.BUCKET_ID, bucketId);
                }
                return cursor;
            }

            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }
}

package com.qualeza.compassvault.videos;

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
import android.provider.MediaStore;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import utils.AppUtils;
import utils.StoragePaths;

/** Shared set-up for the video screen tests: vault folders, video files, a MediaStore stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class VideoTestBase {
    File sd, root, dummyRoot;

    @Before
    public void resetVault() {
        AppUtils.isDummyMode = false;
        AppUtils.currentFolderPath = null;
        AppUtils.hiddenPaths = null;
        sd = Environment.getExternalStorageDirectory();
        StoragePaths paths = new StoragePaths(RuntimeEnvironment.getApplication());
        root = new File(paths.getDefaultPath());
        dummyRoot = new File(paths.getAlternatePath());
        root.mkdirs();
        dummyRoot.mkdirs();
        RuntimeEnvironment.getApplication().getSharedPreferences("compassvault_prefs", 0).edit().clear().commit();
    }

    static File video(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("video " + name).getBytes());
        }
        return f;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (executor work included). */
    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static RecyclerView grid(Activity a, int id) {
        return layout(a.findViewById(id));
    }

    static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The view with the given id inside row position of the list. */
    static View row(Activity a, int listId, int position, int viewId) {
        return grid(a, listId).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    static String title(Activity a) {
        return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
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

    /** Registers a MediaStore stand-in holding the given videos: rows of {path, bucket name}. */
    static void mediaStore(final String[][] videos) {
        ContentProvider provider = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                String[] cols = projection != null ? projection : new String[]{MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID};
                MatrixCursor cursor = new MatrixCursor(cols);
                for (int i = 0; i < videos.length; i++) {
                    String bucketId = "" + videos[i][1].hashCode();
                    if (args != null && !args[0].equals(bucketId)) continue;
                    List<Object> values = new ArrayList<>();
                    for (String col : cols) {
                        if (col.equals(MediaStore.Video.Media._ID)) values.add(i + 1);
                        else if (col.equals(MediaStore.Video.Media.DATA)) values.add(videos[i][0]);
                        else if (col.equals(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)) values.add(videos[i][1]);
                        else values.add(bucketId);
                    }
                    cursor.addRow(values.toArray());
                }
                return cursor;
            }

            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        };
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
    }
}

/*
 * Robolectric tests cover the grid of locked photos in one vault folder. open(n) writes p0 to
 * p(n-1) as .jpg.lock files, starts the grid with the folder path extra and waits until n cells
 * appear. The tests check ordering, opening the viewer, and selection with a counter in the title.
 * They also check unhiding when the target name is already taken, deleting, and sharing at most
 * ten photos, which stay unlocked until the screen is destroyed.
 */
package com.qualeza.compassvault.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeza.compassvault.Image.FullScreenImageActivity;
import com.qualeza.compassvault.Image.ImageHiddenActivity;
import com.qualeza.compassvault.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import com.qualeza.compassvault.Image.PhotoAdapter;

public class HiddenPhotosTest extends PhotoTestBase {
    /**
     * Grid recycler and the thumbnail view inside each cell that receives clicks.
     */
    static final int GRID = R.id.rvPhotosVideosActivity, THUMB = R.id.ivPhotosHiddenGridAlbumsRawThumb;
    File trips;

    ActivityController<ImageHiddenActivity> open(int photos) throws Exception {
        trips = new File(root, "Trips");
        for (int i = 0; i < photos; i++) image(trips, "p" + i + ".jpg.lock", i);
        ActivityController<ImageHiddenActivity> c = Robolectric.buildActivity(ImageHiddenActivity.class,
                new Intent().putExtra("folderPath", trips.getPath())).setup();
        waitFor("grid", () -> count(c.get(), GRID) == photos);
        return c;
    }

    static String name(ImageHiddenActivity a, int position) {
        // Reads the file name straight from the adapter's items, so it follows the adapter's order
        // rather than what is drawn.
        return new File(((PhotoAdapter) ((RecyclerView) a.findViewById(GRID)).getAdapter()).items.get(position).getPath()).getName();
    }

    @Test
    public void newestFirstSelectionUnhideAndDelete() throws Exception {
        ImageHiddenActivity a = open(3).get();
        assertEquals("p0.jpg.lock", name(a, 0));
        assertEquals("p2.jpg.lock", name(a, 2));
        assertEquals("Trips", title(a));
        // The add button sits below the toolbar.
        assertTrue(a.findViewById(R.id.ivPhotoVideoAdd).getTop() > a.findViewById(R.id.toolbar).getBottom());
        row(a, GRID, 1, THUMB).performClick();
        // A tap opens the viewer for a result, passing the cell position and folder path.
        Intent viewer = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FullScreenImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(trips.getPath(), viewer.getStringExtra("path"));

        // A long click starts selection with that cell selected, showing the menu and hiding the
        // add button.
        row(a, GRID, 1, THUMB).performLongClick();
        assertEquals("1/3", title(a));
        assertTrue(a.findViewById(R.id.llPhotoVideoActivityMenu).isShown());
        assertFalse(a.findViewById(R.id.ivPhotoVideoAdd).isShown());
        a.findViewById(R.id.llPhotoVideoActivitySelect).performClick();
        assertEquals("3/3", title(a));
        a.findViewById(R.id.llPhotoVideoActivitySelect).performClick();
        assertEquals("0/3", title(a));
        // With nothing selected, both unhide and delete only show a toast; the toasts are reset so
        // the second one is checked on its own.
        a.findViewById(R.id.llPhotoVideoActivityUnlock).performClick();
        assertEquals("Select photo first", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        a.findViewById(R.id.llPhotoVideoActivityDelete).performClick();
        assertEquals("Select photo first", ShadowToast.getTextOfLatestToast());

        // A p0.jpg already in the target folder forces a name clash: the unhidden p0 arrives as
        // 1p0.jpg, while p1 keeps its name.
        image(new File(sd, "Trips"), "p0.jpg", 0);
        row(a, GRID, 0, THUMB).performClick();
        row(a, GRID, 1, THUMB).performClick();
        assertEquals("2/3", title(a));
        a.findViewById(R.id.llPhotoVideoActivityUnlock).performClick();
        AlertDialog unhide = dialog();
        assertEquals(new File(sd, "Trips").getPath(), text(unhide.findViewById(R.id.edtEdittextDialogFolderPath)));
        press(unhide, AlertDialog.BUTTON_POSITIVE);
        // Unhiding runs in the background, so the test waits until one cell is left.
        waitFor("unhidden", () -> count(a, GRID) == 1);
        assertTrue(new File(sd, "Trips/1p0.jpg").exists() && new File(sd, "Trips/p1.jpg").exists());
        assertFalse(new File(trips, "p0.jpg.lock").exists());
        assertEquals("Trips", title(a));
        assertTrue(a.findViewById(R.id.ivPhotoVideoAdd).isShown());

        row(a, GRID, 0, THUMB).performLongClick();
        a.findViewById(R.id.llPhotoVideoActivityDelete).performClick();
        AlertDialog confirm = dialog();
        assertEquals("sure want to delete?", message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        waitFor("deleted", () -> count(a, GRID) == 0);
        // After the delete the folder is empty and the empty-grid hint is shown.
        assertEquals(0, trips.list().length);
        assertEquals("Tap on (+) button to hide photos", text(a, R.id.tvPhotoVideoEmpty));
    }

    @Test
    public void shareUnlocksUpToTenPhotosUntilTheScreenCloses() throws Exception {
        // Eleven photos: select all exceeds the ten-file limit and shows a toast; deselecting one
        // leaves ten, which go out through a chooser as ACTION_SEND_MULTIPLE.
        ActivityController<ImageHiddenActivity> c = open(11);
        ImageHiddenActivity a = c.get();
        row(a, GRID, 0, THUMB).performLongClick();
        a.findViewById(R.id.llPhotoVideoActivitySelect).performClick();
        a.findViewById(R.id.llPhotoVideoActivityShare).performClick();
        assertEquals("You can share maximum 10 files", ShadowToast.getTextOfLatestToast());
        row(a, GRID, 0, THUMB).performClick();
        a.findViewById(R.id.llPhotoVideoActivityShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(10, streams.size());
        // Shared photos are unlocked in place while the deselected p0 stays locked, and the
        // adapter entry now points at the unlocked file.
        assertTrue(new File(trips, "p1.jpg").exists() && new File(trips, "p0.jpg.lock").exists());
        assertEquals("p1.jpg", name(a, 1));

        // Destroying the screen locks the shared files again; the folder still holds eleven files,
        // so no extra copies are left.
        c.destroy();
        assertTrue(new File(trips, "p1.jpg.lock").exists());
        assertEquals(11, trips.list().length);
    }
}

/*
 * Robolectric tests cover hiding photos from device albums into a vault folder. Photos are written
 * under sd and registered through mediaStore with album names. The album screen groups them and
 * opens an album's grid, where photos are marked; Lock moves the marked ones into the folder as
 * .lock files and finishes. The hidden grid that started the album screen reloads when it receives
 * RESULT_OK.
 */
package com.qualeza.compassvault.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qualeza.compassvault.Image.ImageAlbumsActivity;
import com.qualeza.compassvault.Image.ImageHiddenActivity;
import com.qualeza.compassvault.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HidePhotosTest extends PhotoTestBase {
    /**
     * Album list, album photo grid, and the hidden grid of the vault folder.
     */
    static final int ALBUMS = R.id.rvCustomGalleryList, GRID = R.id.rvCustomGalleryGrid, HIDDEN = R.id.rvPhotosVideosActivity;

    @Test
    public void plusOpensAlbumsAndLockMovesMarkedPhotosIntoTheFolder() throws Exception {
        File camera = new File(sd, "DCIM/Camera");
        File p1 = image(camera, "p1.jpg", 1), p2 = image(camera, "p2.jpg", 2), p3 = image(camera, "p3.jpg", 3);
        File s1 = image(new File(sd, "Pictures/Screens"), "s1.png", 4);
        // Each pair is a file path and its album name: three photos in Camera and one in Screens.
        mediaStore(new String[][]{{p1.getPath(), "Camera"}, {p2.getPath(), "Camera"}, {p3.getPath(), "Camera"}, {s1.getPath(), "Screens"}});
        File trips = new File(root, "Trips");
        // A p1.jpg.lock already in the folder makes the locked p1 arrive as 1p1.jpg.lock.
        image(trips, "p1.jpg.lock", 9);
        ImageHiddenActivity hidden = Robolectric.buildActivity(ImageHiddenActivity.class,
                new Intent().putExtra("folderPath", trips.getPath())).setup().get();
        waitFor("grid", () -> count(hidden, HIDDEN) == 1);

        hidden.findViewById(R.id.ivPhotoVideoAdd).performClick();
        // The plus button starts the album screen for a result; this same intent builds that
        // screen and later carries the result back.
        Intent albumsIntent = shadowOf(hidden).getNextStartedActivityForResult().intent;
        assertEquals(ImageAlbumsActivity.class.getName(), albumsIntent.getComponent().getClassName());
        ImageAlbumsActivity albums = Robolectric.buildActivity(ImageAlbumsActivity.class, albumsIntent).setup().get();
        // Camera comes first with 3 photos, then Screens with 1.
        waitFor("albums", () -> count(albums, ALBUMS) == 2);
        assertEquals("Camera", text(albums, ALBUMS, 0, R.id.tvAlbumsRawFolderName));
        assertEquals("3", text(albums, ALBUMS, 0, R.id.tvAlbumsRawCount));
        assertEquals("1", text(albums, ALBUMS, 1, R.id.tvAlbumsRawCount));

        row(albums, ALBUMS, 0, R.id.rlAlbumsRaw).performClick();
        assertTrue(albums.findViewById(R.id.rlCustomGalleryGrid).isShown());
        assertEquals(3, count(albums, GRID));
        // Clicking a thumbnail marks it and shows its tick; select all gives 3/3, and clicking row
        // 2 unmarks p3, giving 2/3.
        row(albums, GRID, 0, R.id.ivAlbumGridPhotoRawThumb).performClick();
        assertEquals("1/3", title(albums));
        assertTrue(row(albums, GRID, 0, R.id.ivAlbumGridPhotoRawTick).isShown());
        albums.findViewById(R.id.ivCustomGallerySelect).performClick();
        assertEquals("3/3", title(albums));
        row(albums, GRID, 2, R.id.ivAlbumGridPhotoRawThumb).performClick();
        assertEquals("2/3", title(albums));

        albums.findViewById(R.id.ivCustomGalleryLock).performClick();
        // A progress dialog shows while the photos move; the screen finishes when they are done.
        assertEquals("Please wait..", message(dialog()));
        waitFor("locked", albums::isFinishing);
        assertTrue(new File(trips, "1p1.jpg.lock").exists());
        assertTrue(new File(trips, "p2.jpg.lock").exists());
        assertFalse(p1.exists() || p2.exists());
        assertTrue(p3.exists());

        // Delivering the result makes the hidden grid reload and show all three locked photos.
        shadowOf(hidden).receiveResult(albumsIntent, Activity.RESULT_OK, null);
        waitFor("grid shows them", () -> count(hidden, HIDDEN) == 3);
    }

    @Test
    public void lockNeedsASelectionAndBackClearsThenLeavesTheGrid() throws Exception {
        File p1 = image(new File(sd, "DCIM"), "p1.jpg", 1);
        // The same file is listed twice, the second time with an empty album name, and only one
        // album (DCIM) is shown.
        mediaStore(new String[][]{{p1.getPath(), "DCIM"}, {p1.getPath(), ""}});
        ImageAlbumsActivity albums = Robolectric.buildActivity(ImageAlbumsActivity.class).setup().get();
        waitFor("albums", () -> count(albums, ALBUMS) == 1);
        // The album list is titled Photo albums, while the grid takes the album's name.
        assertEquals("Photo albums", title(albums));
        row(albums, ALBUMS, 0, R.id.rlAlbumsRaw).performClick();
        albums.findViewById(R.id.ivCustomGalleryLock).performClick();
        assertEquals("Select image first", ShadowToast.getTextOfLatestToast());

        row(albums, GRID, 0, R.id.ivAlbumGridPhotoRawThumb).performClick();
        // The first Back clears the marks and stays in the grid; the second returns to the album
        // list without finishing the screen.
        albums.onBackPressed();
        assertEquals("DCIM", title(albums));
        assertFalse(row(albums, GRID, 0, R.id.ivAlbumGridPhotoRawTick).isShown());
        albums.onBackPressed();
        assertTrue(albums.findViewById(R.id.rlCustomGalleryList).isShown());
        assertEquals("Photo albums", title(albums));
        assertFalse(albums.isFinishing());
    }
}

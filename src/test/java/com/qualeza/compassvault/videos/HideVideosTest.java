/*
 * Covers adding videos to a vault folder from the device's video albums. mediaStore() registers
 * each file with a bucket name, and VideoAlbumsActivity groups those rows into albums and opens
 * one album as a grid. The lock button moves the marked videos into the folder path passed on from
 * the hidden-video screen, which reloads once it receives a result.
 */
package com.qualeza.compassvault.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qualeza.compassvault.R;
import com.qualeza.compassvault.Video.VideoAlbumsActivity;
import com.qualeza.compassvault.Video.VideosHiddenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HideVideosTest extends VideoTestBase {
    static final int GRID = R.id.rvCustomGalleryGrid;

    @Test
    public void plusOpensAlbumsAndLockMovesMarkedVideosIntoTheFolder() throws Exception {
        File camera = new File(sd, "DCIM/Camera");
        File v1 = video(camera, "v1.mp4"), v2 = video(camera, "v2.mp4"), v3 = video(new File(sd, "Movies"), "v3.mp4");
        // Two files share the Camera bucket and one is in Movies, so two albums appear, with
        // Camera first and a count of 2.
        mediaStore(new String[][]{{v1.getPath(), "Camera"}, {v2.getPath(), "Camera"}, {v3.getPath(), "Movies"}});
        File folder = new File(root, "Trips");
        folder.mkdirs();
        VideosHiddenActivity hidden = Robolectric.buildActivity(VideosHiddenActivity.class,
                new Intent().putExtra("folderPath", folder.getPath())).setup().get();
        waitFor("empty grid", () -> count(hidden, R.id.rvPhotosVideosActivity) == 0);

        hidden.findViewById(R.id.ivPhotoVideoAdd).performClick();
        // Albums are started for a result, and this intent is reused below to build the albums
        // screen with the same extras.
        Intent albumsIntent = shadowOf(hidden).getNextStartedActivityForResult().intent;
        assertEquals(VideoAlbumsActivity.class.getName(), albumsIntent.getComponent().getClassName());
        VideoAlbumsActivity albums = Robolectric.buildActivity(VideoAlbumsActivity.class, albumsIntent).setup().get();
        waitFor("albums", () -> count(albums, R.id.rvCustomGalleryList) == 2);
        assertEquals("Camera", text(albums, R.id.rvCustomGalleryList, 0, R.id.tvAlbumsRawFolderName));
        assertEquals("2", text(albums, R.id.rvCustomGalleryList, 0, R.id.tvAlbumsRawCount));

        row(albums, R.id.rvCustomGalleryList, 0, R.id.rlAlbumsRaw).performClick();
        assertTrue(albums.findViewById(R.id.rlCustomGalleryGrid).isShown());
        assertEquals(2, count(albums, GRID));
        // Select all marks both videos, giving 2/2. Tapping row 1 unmarks it, giving 1/2, and
        // hides its tick.
        albums.findViewById(R.id.ivCustomGallerySelect).performClick();
        assertEquals("2/2", title(albums));
        row(albums, GRID, 1, R.id.ivAlbumGridActivityVideoRawThumb).performClick();
        assertEquals("1/2", title(albums));
        assertFalse(row(albums, GRID, 1, R.id.ivAlbumGridActivityVideoRawTick).isShown());

        albums.findViewById(R.id.ivCustomGalleryLock).performClick();
        // The albums screen finishes itself after locking. Only v1, still marked, is moved and
        // renamed with .lock.
        waitFor("locked", albums::isFinishing);
        assertTrue(new File(folder, "v1.mp4.lock").exists());
        assertFalse(v1.exists());
        assertTrue(v2.exists());

        // The separately built hidden screen is handed the result by hand, which makes its grid
        // reload.
        shadowOf(hidden).receiveResult(albumsIntent, Activity.RESULT_OK, null);
        waitFor("grid shows the video", () -> count(hidden, R.id.rvPhotosVideosActivity) == 1);
    }

    @Test
    public void lockNeedsASelectionAndBackReturnsFromGridToList() throws Exception {
        File v1 = video(new File(sd, "DCIM"), "v1.mp4");
        // The same file is listed twice, once with an empty bucket name, and only one album, DCIM,
        // may appear.
        mediaStore(new String[][]{{v1.getPath(), "DCIM"}, {v1.getPath(), ""}});
        VideoAlbumsActivity albums = Robolectric.buildActivity(VideoAlbumsActivity.class).setup().get();
        waitFor("albums", () -> count(albums, R.id.rvCustomGalleryList) == 1);
        assertEquals("Video Albums", title(albums));
        row(albums, R.id.rvCustomGalleryList, 0, R.id.rlAlbumsRaw).performClick();
        albums.findViewById(R.id.ivCustomGalleryLock).performClick();
        // Opening an album selects nothing, so lock is refused with a toast.
        assertEquals("Select video first", ShadowToast.getTextOfLatestToast());

        row(albums, GRID, 0, R.id.ivAlbumGridActivityVideoRawThumb).performClick();
        // The first back clears the selection, turning the title from 1/1 back to the album name,
        // and stays in the grid. The second back returns to the list without finishing.
        albums.onBackPressed();
        assertEquals("DCIM", title(albums));
        assertTrue(albums.findViewById(R.id.rlCustomGalleryGrid).isShown());
        albums.onBackPressed();
        assertTrue(albums.findViewById(R.id.rlCustomGalleryList).isShown());
        assertEquals("Video albums", title(albums));
        assertFalse(albums.isFinishing());
    }
}

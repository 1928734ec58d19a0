/*
 * Tests the video folder list reached from the vault's video tile. It covers create, rename,
 * detail, unhide and delete through the add button and the long-press folder menu, plus a
 * plain-file row and the dummy vault. Rows are addressed by position, so each expected index
 * follows the list's name order after the earlier steps. Files under root, sd and dummyRoot are
 * checked after each action.
 */
package com.qualeza.compassvault.videos;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.qualeza.compassvault.R;
import com.qualeza.compassvault.VaultActivity;
import com.qualeza.compassvault.Video.VideoFoldersActivity;
import com.qualeza.compassvault.Video.VideosHiddenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import utils.AppUtils;

public class VideoFoldersTest extends VideoTestBase {
    static final int LIST = R.id.rvPhotoVideoMainActivity;

    /**
     * Goes through the vault tile so the screen gets the vault's own intent, including dummy mode
     * when it is set.
     */
    VideoFoldersActivity open() throws Exception {
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        vault.findViewById(R.id.llVaultVideo).performClick();
        Intent tile = shadowOf(vault).getNextStartedActivity();
        VideoFoldersActivity a = Robolectric.buildActivity(VideoFoldersActivity.class, tile).setup().get();
        // The count part holds for any list, so the wait ends once the latest dialog is no longer
        // showing.
        waitFor("folders", () -> count(a, LIST) >= 0 && !dialog().isShowing());
        return a;
    }

    String name(VideoFoldersActivity a, int pos) {
        return text(a, LIST, pos, R.id.tvPhotoVideoFoldersRawFoldeName);
    }

    @Test
    public void folderListCreatesRenamesShowsDetailUnhidesAndDeletes() throws Exception {
        video(new File(root, "Trips"), "a.mp4.lock");
        VideoFoldersActivity a = open();
        assertEquals("Videos", title(a));
        // The add button must sit below the toolbar, not overlap it.
        assertTrue(a.findViewById(R.id.ivFolderActivityAdd).getTop() > a.findViewById(R.id.toolbar).getBottom());
        assertEquals("Trips • 1", name(a, 0));
        row(a, LIST, 0, R.id.ivPhotoVideoFoldersRawThumb).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VideosHiddenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(root, "Trips").getPath(), started.getStringExtra("folderPath"));

        createFolder(a, "Clips");
        assertTrue(new File(root, "Clips").isDirectory());
        // Clips sorts before Trips, taking index 0 and pushing Trips to 1.
        assertEquals("Clips • 0", name(a, 0));

        AlertDialog rename = folderMenu(a, 0, 0);
        ((EditText) rename.findViewById(R.id.edtEdittextDialog)).setText("Movies");
        press(rename, BUTTON_POSITIVE);
        assertTrue(new File(root, "Movies").isDirectory());
        // Movies still sorts before Trips, so it stays at index 0.
        assertEquals("Movies • 0", name(a, 0));

        assertTrue(message(folderMenu(a, 1, 3)).startsWith("Files:  1"));

        AlertDialog unhide = folderMenu(a, 1, 1);
        assertEquals(sd + "/Trips", text(unhide.findViewById(R.id.edtEdittextDialogFolderPath)));
        ((EditText) unhide.findViewById(R.id.edtEdittextDialogFolderPath)).setText(sd + "/Typed");
        press(unhide, BUTTON_POSITIVE);
        // Trips is removed once its video is moved, leaving only Movies.
        waitFor("unhidden", () -> count(a, LIST) == 1);
        assertTrue(new File(sd, "Typed/a.mp4").exists());
        assertFalse(new File(root, "Trips").exists());

        press(folderMenu(a, 0, 2), BUTTON_POSITIVE);
        waitFor("deleted", () -> count(a, LIST) == 0);
        assertFalse(new File(root, "Movies").exists());
        // The empty-list view shows once the last folder is deleted.
        assertTrue(a.findViewById(R.id.tvFolderEmpty).isShown());
    }

    @Test
    public void aPlainFileInTheRootShowsDetailUnhidesAsEmptyAndDeletes() throws Exception {
        // A plain file directly in root is listed as a row of its own, with no files counted
        // inside it.
        video(root, "loose.mp4");
        VideoFoldersActivity a = open();
        assertTrue(message(folderMenu(a, 0, 3)).startsWith("Files:  0"));
        press(folderMenu(a, 0, 1), BUTTON_POSITIVE);
        assertEquals("Folder is empty", ShadowToast.getTextOfLatestToast());
        press(folderMenu(a, 0, 2), BUTTON_POSITIVE);
        waitFor("deleted", () -> count(a, LIST) == 0);
        assertFalse(new File(root, "loose.mp4").exists());
    }

    @Test
    public void createRejectsSlashAndTakenNamesAndOffersAFreeName() throws Exception {
        // An existing New Folder makes the add dialog offer New Folder(1).
        new File(root, "New Folder").mkdirs();
        VideoFoldersActivity a = open();
        a.findViewById(R.id.ivFolderActivityAdd).performClick();
        assertEquals("New Folder(1)", text(dialog().findViewById(R.id.edtEdittextDialog)));
        dialog().dismiss();
        createFolder(a, "a/b");
        assertEquals("failed to create folder", ShadowToast.getTextOfLatestToast());
        createFolder(a, "New Folder");
        assertEquals("folder already exists", ShadowToast.getTextOfLatestToast());
        // Neither rejected name added a row.
        assertEquals(1, count(a, LIST));
    }

    @Test
    public void dummyVaultShowsAndCreatesOnlyItsOwnFolders() throws Exception {
        new File(root, "Real").mkdirs();
        // Dummy mode lists only dummyRoot, so Real is left out and Decoy shows its one video.
        video(new File(dummyRoot, "Decoy"), "d.mp4.lock");
        AppUtils.isDummyMode = true;
        VideoFoldersActivity a = open();
        assertEquals(1, count(a, LIST));
        assertEquals("Decoy • 1", name(a, 0));
        createFolder(a, "Extra");
        assertTrue(new File(dummyRoot, "Extra").isDirectory());
        assertFalse(new File(root, "Extra").exists());
    }
}

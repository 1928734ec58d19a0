/*
 * Exercises the hidden-video grid of one vault folder: selection, unhide, delete and share. open()
 * fills root/Trips with locked videos and keeps that folder in a field, so later assertions can
 * read the files the screen moved, renamed or deleted. Selection starts with a long press and
 * continues with taps through mark(), and the title then shows selected/total. The bottom actions
 * act only on the marked videos.
 */
package com.qualeza.compassvault.videos;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.qualeza.compassvault.R;
import com.qualeza.compassvault.Video.VideosHiddenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class HiddenVideosTest extends VideoTestBase {
    static final int GRID = R.id.rvPhotosVideosActivity;
    /**
     * Set by each open() call. Tests read it after actions to check what is left on disk.
     */
    File folder;

    ActivityController<VideosHiddenActivity> open(int videos) throws Exception {
        folder = new File(root, "Trips");
        folder.mkdirs();
        // For videos = 3 this makes v0.mp4.lock, v1.mp4.lock and v2.mp4.lock.
        for (int i = 0; i < videos; i++) video(folder, "v" + i + ".mp4.lock");
        // The controller is returned instead of the activity, so a test can drive the lifecycle
        // through to destruction.
        ActivityController<VideosHiddenActivity> c = Robolectric.buildActivity(VideosHiddenActivity.class,
                new Intent().putExtra("folderPath", folder.getPath())).setup();
        waitFor("grid", () -> count(c.get(), GRID) == videos);
        return c;
    }

    /**
     * Position 0 is long-pressed to start a selection, and any other position is tapped to toggle
     * it. Callers use mark(a, 0) only when starting a new selection.
     */
    void mark(VideosHiddenActivity a, int pos) {
        if (pos == 0) row(a, GRID, 0, R.id.ivVideosHiddenGridAlbumsRawThumb).performLongClick();
        else row(a, GRID, pos, R.id.ivVideosHiddenGridAlbumsRawThumb).performClick();
    }

    @Test
    public void selectionUnhidesToDefaultFolderAndDeletes() throws Exception {
        VideosHiddenActivity a = open(3).get();
        assertEquals("Trips", title(a));
        for (int id : new int[]{R.id.llPhotoVideoActivityUnlock, R.id.llPhotoVideoActivityDelete, R.id.llPhotoVideoActivityShare}) {
            // The toast record is reset each time so every assertion reads the toast of the button
            // just clicked.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("Select video first", ShadowToast.getTextOfLatestToast());
        }
        mark(a, 0);
        assertEquals("1/3", title(a));
        assertTrue(a.findViewById(R.id.llPhotoVideoActivityMenu).isShown());
        assertTrue(row(a, GRID, 0, R.id.ivVideosHiddenGridAlbumsRawTick).isShown());
        // Select all marks every row, giving 3/3. Tapping row 2 then unmarks it, giving 2/3.
        a.findViewById(R.id.llPhotoVideoActivitySelect).performClick();
        assertEquals("3/3", title(a));
        mark(a, 2);
        assertEquals("2/3", title(a));

        a.findViewById(R.id.llPhotoVideoActivityDelete).performClick();
        press(dialog(), BUTTON_POSITIVE);
        // Two of the three are deleted, leaving one file. The title returns to the folder name and
        // the action bar hides once nothing is selected.
        waitFor("deleted", () -> count(a, GRID) == 1);
        assertEquals(1, folder.listFiles().length);
        assertEquals("Trips", title(a));
        assertFalse(a.findViewById(R.id.llPhotoVideoActivityMenu).isShown());

        String left = folder.listFiles()[0].getName();
        mark(a, 0);
        a.findViewById(R.id.llPhotoVideoActivityUnlock).performClick();
        AlertDialog d = dialog();
        // The default target is a folder under sd named like the vault folder.
        assertEquals(sd + "/Trips", text(d.findViewById(R.id.edtEdittextDialogFolderPath)));
        press(d, BUTTON_POSITIVE);
        waitFor("unhidden", () -> count(a, GRID) == 0);
        // Unhiding strips the .lock suffix from the file name.
        assertTrue(new File(sd, "Trips/" + left.replace(".lock", "")).exists());
        assertTrue(a.findViewById(R.id.tvPhotoVideoEmpty).isShown());
    }

    @Test
    public void unhideIntoAPickedOrTypedFolder() throws Exception {
        // The target must exist beforehand so the folder picker can list it.
        new File(sd, "Picked").mkdirs();
        VideosHiddenActivity a = open(2).get();
        mark(a, 0);
        a.findViewById(R.id.llPhotoVideoActivityUnlock).performClick();
        AlertDialog unhide = dialog();
        pickFolder(unhide.findViewById(R.id.ivSelectFolder), "Picked");
        assertEquals(sd + "/Picked", text(unhide.findViewById(R.id.edtEdittextDialogFolderPath)));
        press(unhide, BUTTON_POSITIVE);
        waitFor("unhidden", () -> count(a, GRID) == 1);
        assertEquals(1, new File(sd, "Picked").list().length);

        // Read before the second unhide, because that unhide takes the file out of the vault
        // folder.
        String left = folder.list()[0].replace(".lock", "");
        mark(a, 0);
        a.findViewById(R.id.llPhotoVideoActivityUnlock).performClick();
        ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).setText(sd + "/Typed");
        press(dialog(), BUTTON_POSITIVE);
        waitFor("unhidden", () -> count(a, GRID) == 0);
        assertTrue(new File(sd, "Typed/" + left).exists());
    }

    @Test
    public void shareSendsUpToTenUnlockedAndRelocksOnClose() throws Exception {
        // Eleven videos make Select all exceed the share limit of ten.
        ActivityController<VideosHiddenActivity> c = open(11);
        VideosHiddenActivity a = c.get();
        mark(a, 0);
        a.findViewById(R.id.llPhotoVideoActivitySelect).performClick();
        a.findViewById(R.id.llPhotoVideoActivityShare).performClick();
        // All 11 are selected, so sharing is refused. Unmarking row 1 leaves 10.
        assertEquals("You can share maximum 10 files", ShadowToast.getTextOfLatestToast());
        mark(a, 1);
        a.findViewById(R.id.llPhotoVideoActivityShare).performClick();
        // The started activity is a chooser whose EXTRA_INTENT holds the multi-file send.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(10, uris.size());
        // Sharing unlocks exactly the ten shared files on disk by removing .lock, while the
        // eleventh stays locked.
        assertEquals(10, folder.list((d, n) -> !n.endsWith(".lock")).length);
        // Tearing the activity down relocks every shared file, so all 11 end with .lock again.
        c.pause().stop().destroy();
        assertEquals(11, folder.list((d, n) -> n.endsWith(".lock")).length);
    }

    @Test
    public void sharedVideosCanStillBeUnhiddenAndDeleted() throws Exception {
        VideosHiddenActivity a = open(2).get();
        mark(a, 0);
        a.findViewById(R.id.llPhotoVideoActivitySelect).performClick();
        a.findViewById(R.id.llPhotoVideoActivityShare).performClick();
        // Sharing both leaves no locked file, so the delete and unhide below act on unlocked
        // names.
        assertEquals(0, folder.list((d, n) -> n.endsWith(".lock")).length);
        mark(a, 1);
        a.findViewById(R.id.llPhotoVideoActivityDelete).performClick();
        press(dialog(), BUTTON_POSITIVE);
        waitFor("deleted", () -> count(a, GRID) == 1);
        mark(a, 0);
        a.findViewById(R.id.llPhotoVideoActivityUnlock).performClick();
        press(dialog(), BUTTON_POSITIVE);
        waitFor("unhidden", () -> count(a, GRID) == 0);
        assertEquals(0, folder.list().length);
        // One video was deleted and the other moved to sd/Trips, which empties the vault folder.
        assertEquals(1, new File(sd, "Trips").list().length);
    }

    @Test
    public void unhideDropsAVideoWhoseMoveFailed() throws Exception {
        VideosHiddenActivity a = open(1).get();
        mark(a, 0);
        // The locked file is removed behind the screen's back so the move fails, and the grid must
        // still drop the entry.
        new File(folder, "v0.mp4.lock").delete();
        a.findViewById(R.id.llPhotoVideoActivityUnlock).performClick();
        press(dialog(), BUTTON_POSITIVE);
        waitFor("grid emptied", () -> count(a, GRID) == 0);
    }
}

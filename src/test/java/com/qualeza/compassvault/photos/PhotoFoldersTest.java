/*
 * Drives the photo vault's folder list screen through Robolectric and checks both what it shows
 * and the vault directories on disk. Each test lays out folders and locked images under root, with
 * sd as the unhide target, using image(). It then starts ImageFoldersActivity through open() or
 * the vault tile and acts through the add button and the long-press folder menu. Rows are
 * addressed by position, so every expected index follows the screen's name order after the rows
 * left by earlier steps.
 */
package com.qualeza.compassvault.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.qualeza.compassvault.Image.ImageFoldersActivity;
import com.qualeza.compassvault.Image.ImageHiddenActivity;
import com.qualeza.compassvault.R;
import com.qualeza.compassvault.VaultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import model.FolderItem;
import utils.AppUtils;

public class PhotoFoldersTest extends PhotoTestBase {
    static final int LIST = R.id.rvPhotoVideoMainActivity, THUMB = R.id.ivPhotoVideoFoldersRawThumb,
            NAME = R.id.tvPhotoVideoFoldersRawFoldeName;

    /**
     * Builds the activity and blocks until the list shows exactly folders rows, so callers must
     * pass the final count the vault directory will produce, not a minimum.
     */
    ImageFoldersActivity open(int folders) throws Exception {
        ImageFoldersActivity a = Robolectric.buildActivity(ImageFoldersActivity.class).setup().get();
        waitFor("folders", () -> count(a, LIST) == folders);
        return a;
    }

    @Test
    public void listsFoldersWithCountAndNewestCoverAndCreatesFolders() throws Exception {
        File trips = new File(root, "Trips");
        // Ages are minutes before a fixed base time: age 5 sets the time 300,000 ms back and age 1
        // sets it 60,000 ms back, so b.jpg.lock is the newest file and must become the cover.
        image(trips, "a.jpg.lock", 5);
        File newest = image(trips, "b.jpg.lock", 1);
        new File(root, "alpha").mkdirs();
        ImageFoldersActivity a = open(2);
        assertEquals("Photos", title(a));
        assertEquals("alpha • 0", text(a, LIST, 0, NAME));
        assertEquals("Trips • 2", text(a, LIST, 1, NAME));
        // The cover path is never shown as text, so it is read from the activity's private folders
        // list by reflection.
        @SuppressWarnings("unchecked")
        List<FolderItem> items = (List<FolderItem>) field(a, "folders");
        assertEquals(newest.getPath(), items.get(1).getCover());

        a.findViewById(R.id.ivFolderActivityAdd).performClick();
        // No New Folder exists yet, so the suggested name carries no (1) suffix.
        assertEquals("New Folder", text(dialog().findViewById(R.id.edtEdittextDialog)));
        dialog().dismiss();
        // A blank name is tried before the slash name, and the toast checked next belongs to x/y.
        // The directory count below confirms that none of the three rejected names created
        // anything.
        createFolder(a, "  ");
        createFolder(a, "x/y");
        assertEquals("failed to create folder", ShadowToast.getTextOfLatestToast());
        createFolder(a, "Trips");
        assertEquals("folder already exists", ShadowToast.getTextOfLatestToast());
        // Only Trips and alpha may exist here.
        assertEquals(2, root.list().length);
        createFolder(a, "New Folder");
        waitFor("created", () -> count(a, LIST) == 3);
        assertTrue(new File(root, "New Folder").isDirectory());

        // After New Folder is added the rows are alpha, New Folder, Trips, so Trips has moved from
        // index 1 to 2.
        row(a, LIST, 2, THUMB).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageHiddenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(trips.getPath(), next.getStringExtra("folderPath"));
    }

    @Test
    public void renameDetailUnhideAndDeleteFromTheLongPressMenu() throws Exception {
        File trips = new File(root, "Trips"), work = new File(root, "Work");
        // 1536 zero bytes replace the image so the detail dialog can show 1536 / 1024 = 1.5 KB.
        Files.write(image(trips, "a.jpg.lock", 2).toPath(), new byte[1536]);
        image(work, "w.jpg.lock", 1);
        File pictures = new File(sd, "Pictures");
        pictures.mkdirs();
        new File(root, "Empty").mkdirs();
        // The rows are Empty, Trips, Work, so index 1 is Trips. Menu items are used as 0 rename, 1
        // unhide, 2 delete and 3 detail.
        ImageFoldersActivity a = open(3);

        AlertDialog rename = folderMenu(a, 1, 0);
        ((EditText) rename.findViewById(R.id.edtEdittextDialog)).setText("Work");
        // Renaming onto an existing folder is refused with a toast and leaves Trips in place, so
        // the menu is opened again for the second try.
        press(rename, AlertDialog.BUTTON_POSITIVE);
        assertEquals("folder already exists", ShadowToast.getTextOfLatestToast());
        rename = folderMenu(a, 1, 0);
        ((EditText) rename.findViewById(R.id.edtEdittextDialog)).setText("Holidays");
        press(rename, AlertDialog.BUTTON_POSITIVE);
        File holidays = new File(root, "Holidays");
        assertTrue(holidays.isDirectory() && !trips.exists());
        // Holidays still sorts between Empty and Work, so it stays at index 1.
        assertEquals("Holidays • 1", text(a, LIST, 1, NAME));

        assertEquals("Files:  1\n\nSize:   1.5 KB", message(folderMenu(a, 1, 3)));

        AlertDialog unhide = folderMenu(a, 1, 1);
        EditText target = unhide.findViewById(R.id.edtEdittextDialogFolderPath);
        // The unhide target defaults to a folder of the same name under sd.
        assertEquals(new File(sd, "Holidays").getPath(), target.getText().toString());
        pickFolder(unhide.findViewById(R.id.ivSelectFolder), "Pictures");
        assertEquals(pictures.getPath(), target.getText().toString());
        press(unhide, AlertDialog.BUTTON_POSITIVE);
        waitFor("unhidden", () -> count(a, LIST) == 2);
        // The restored file keeps its 1536 bytes and loses the .lock suffix.
        assertEquals(1536, new File(pictures, "a.jpg").length());
        assertFalse(holidays.exists());

        // With Holidays gone the rows are Empty and Work, so index 1 now deletes Work.
        press(folderMenu(a, 1, 2), AlertDialog.BUTTON_POSITIVE);
        waitFor("deleted", () -> count(a, LIST) == 1);
        assertFalse(work.exists());
        // Unhiding the folder with no files stops with a toast instead of a move.
        press(folderMenu(a, 0, 1), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Folder is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unhideMovesTheFilesToATypedFolder() throws Exception {
        image(new File(root, "Trips"), "a.jpg.lock", 1);
        ImageFoldersActivity a = open(1);
        AlertDialog unhide = folderMenu(a, 0, 1);
        ((EditText) unhide.findViewById(R.id.edtEdittextDialogFolderPath)).setText(new File(sd, "Typed").getPath());
        press(unhide, AlertDialog.BUTTON_POSITIVE);
        waitFor("unhidden", () -> count(a, LIST) == 0);
        assertTrue(new File(sd, "Typed/a.jpg").exists());
    }

    @Test
    public void theVaultsPhotosTileShowsTheDummyVaultsOwnFolders() throws Exception {
        new File(root, "Real").mkdirs();
        new File(dummyRoot, "Decoy").mkdirs();
        // The static dummy flag is set before the vault starts, so its photo tile must lead to the
        // dummy vault's folders only.
        AppUtils.isDummyMode = true;
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        vault.findViewById(R.id.llVaultPhoto).performClick();
        Intent photos = shadowOf(vault).getNextStartedActivity();
        assertEquals(ImageFoldersActivity.class.getName(), photos.getComponent().getClassName());
        // The tile's own intent is used so any extras the vault adds reach the folder screen.
        ImageFoldersActivity a = Robolectric.buildActivity(ImageFoldersActivity.class, photos).setup().get();
        waitFor("folders", () -> count(a, LIST) == 1);
        assertEquals("Decoy • 0", text(a, LIST, 0, NAME));
        createFolder(a, "New Folder");
        waitFor("created", () -> count(a, LIST) == 2);
        assertTrue(new File(dummyRoot, "New Folder").isDirectory());
        assertFalse(new File(root, "New Folder").exists());
    }

    /**
     * Reads a field declared on the object's own class. getDeclaredField does not search
     * superclasses and throws NoSuchFieldException if the name changes.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

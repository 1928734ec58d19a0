/*
 * Robolectric tests of the audio screens against real files in the emulated storage: the folder
 * list, the device-audio picker and one folder's hidden list. Locked audio is a file ending in
 * ".lock" inside a folder of the vault root; the tests write such files directly and check which
 * names exist after each action. Device audio comes from a provider serving the rows of TRACKS,
 * and every media player reports a fixed length, so the times and sizes shown can be predicted
 * exactly.
 */
package com.qualeza.compassvault.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.qualeza.compassvault.Audio.AudioFoldersActivity;
import com.qualeza.compassvault.Audio.AudioHiddenActivity;
import com.qualeza.compassvault.Audio.AudioListActivity;
import com.qualeza.compassvault.R;
import com.qualeza.compassvault.VaultActivity;
import com.qualeza.compassvault.VaultTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import utils.AppUtils;

public class AudioTest extends VaultTestBase {
    /** The device's audio as MediaStore reports it: display name, file path, album. */
    static final List<String[]> TRACKS = new ArrayList<>();

    /**
     * Robolectric builds this class itself, so it reads the static TRACKS, which setUp clears for
     * each test.
     */
    public static class Media extends Provider {
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            // Each entry must hold one value per projection column, in projection order, or addRow
            // fails.
            for (String[] t : TRACKS) c.addRow(t);
            return c;
        }
    }

    static final int FOLDERS = R.id.rvPhotoVideoMainActivity, HIDDEN = R.id.rvAudioHiddenActivity, PICKER = R.id.rvAudioList;
    File music;

    @Before
    public void setUp() {
        // These static fields otherwise keep the values an earlier test left.
        AppUtils.folderPath = null;
        AppUtils.lockedPaths = null;
        makeRoots();
        music = new File(sd, "Music");
        music.mkdirs();
        TRACKS.clear();
        // Serves every query on the "media" authority from TRACKS.
        Robolectric.setupContentProvider(Media.class, "media");
        // Every player reports 125000 ms, so the player shows a total of 2:05, and it prepares
        // with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    static File write(File dir, String name, int bytes) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes that many zero bytes; only the size matters, e.g. 2048 bytes shows as "2.0
            // kB" in the picker.
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** Idles the main looper until background work has dismissed its dialogs, then lays the list out. */
    static void settle(Activity a, int listId) throws InterruptedException {
        // Waits until no dialog is showing, which these screens reach once their background work
        // has dismissed its progress dialog.
        waitFor("dialogs dismissed", () -> !dialogShowing());
        laidOut(a.findViewById(listId));
    }

    static AudioFoldersActivity openFolders() throws InterruptedException {
        AudioFoldersActivity a = Robolectric.buildActivity(AudioFoldersActivity.class).setup().get();
        settle(a, FOLDERS);
        return a;
    }

    static ActivityController<AudioHiddenActivity> openHidden(File folder) throws InterruptedException {
        // The hidden list takes its folder from the "folderPath" extra.
        ActivityController<AudioHiddenActivity> c = Robolectric.buildActivity(AudioHiddenActivity.class,
                new Intent().putExtra("folderPath", folder.getAbsolutePath())).setup();
        settle(c.get(), HIDDEN);
        return c;
    }

    @Test
    public void foldersCreateRenameDetailUnhideDelete() throws Exception {
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        vault.findViewById(R.id.llVaultAudio).performClick();
        // The folder screen is built from the intent that the vault's audio tile started, so that
        // tap's extras are used.
        AudioFoldersActivity a = Robolectric.buildActivity(AudioFoldersActivity.class,
                shadowOf(vault).getNextStartedActivity()).setup().get();
        settle(a, FOLDERS);
        assertEquals("Audios", title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvFolderEmpty).getVisibility());
        a.findViewById(R.id.ivFolderActivityAdd).performClick();
        assertEquals("New Folder", text(dialog().findViewById(R.id.edtEdittextDialog)));
        press(DialogInterface.BUTTON_POSITIVE);
        settle(a, FOLDERS);
        // A new folder is named "New Folder", and its row reads the name, a bullet and the file
        // count, here 0.
        assertEquals(List.of("New Folder • 0"), texts(a, FOLDERS, R.id.tvPhotoVideoFoldersRawFoldeName));
        ImageView cover = row(a, FOLDERS, 0).findViewById(R.id.ivPhotoVideoFoldersRawThumb);
        assertEquals(R.drawable.audio_folder_thumb, shadowOf(cover.getDrawable()).getCreatedFromResId());

        folderMenu(a, 0, 0);
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("Songs");
        press(DialogInterface.BUTTON_POSITIVE);
        // Renaming works inside the vault root, so the folder now sits at root/Songs.
        File songs = new File(root, "Songs");
        assertTrue(songs.isDirectory());
        write(songs, "a.mp3.lock", 2048);
        // 2048 plus 1024 bytes make the 3 KB that the detail dialog reports below.
        write(songs, "b.mp3.lock", 1024);

        a.findViewById(R.id.ivFolderActivityAdd).performClick();
        // The default name is free again after the rename, so a second "New Folder" is made.
        press(DialogInterface.BUTTON_POSITIVE);
        write(new File(root, "New Folder"), "c.mp3.lock", 10);
        // A fresh screen lists both folders sorted by name, with their counts.
        a = openFolders();
        assertEquals(List.of("New Folder • 1", "Songs • 2"), texts(a, FOLDERS, R.id.tvPhotoVideoFoldersRawFoldeName));

        folderMenu(a, 1, 3);
        // Entry 3 reports 2 files, and 3072 bytes as 3 KB.
        assertEquals("Files:  2\n\nSize:   3 KB", message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);

        folderMenu(a, 1, 1);
        String target = text(dialog().findViewById(R.id.edtEdittextDialogFolderPath));
        // The unhide target defaults to the folder's name under the storage root.
        assertEquals(sd + "/Songs", target);
        press(DialogInterface.BUTTON_POSITIVE);
        settle(a, FOLDERS);
        assertTrue(new File(target, "a.mp3").exists() && new File(target, "b.mp3").exists());
        // Unhide drops the ".lock" suffix, moves both files out and removes the emptied vault
        // folder.
        assertFalse(songs.exists());

        // With Songs gone, New Folder is row 0; entry 2 deletes it after the confirm press.
        folderMenu(a, 0, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        settle(a, FOLDERS);
        assertFalse(new File(root, "New Folder").exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvFolderEmpty).getVisibility());
    }

    @Test
    public void folderTapOpensHiddenListAndEmptyFolderCannotUnhide() throws Exception {
        new File(root, "Empty").mkdir();
        AudioFoldersActivity a = openFolders();
        row(a, FOLDERS, 0).findViewById(R.id.ivPhotoVideoFoldersRawThumb).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioHiddenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(root, "Empty").getAbsolutePath(), open.getStringExtra("folderPath"));
        // Entry 1 on a folder with no files only shows a toast.
        folderMenu(a, 0, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Folder is empty", ShadowToast.getTextOfLatestToast());
        createFolder(a, "Empty");
        // Creating a name already taken in the vault root is refused with a toast.
        assertEquals("folder already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerSearchesMarksAndLocksIntoOpenFolder() throws Exception {
        File folder = new File(root, "Songs");
        folder.mkdir();
        for (String n : new String[]{"Bee.mp3", "Cat.mp3", "Abba.mp3"}) {
            // Each row holds a display name, the path of a 2048-byte file under Music, and an
            // album named from the first letter, e.g. "Album B" for Bee.mp3.
            TRACKS.add(new String[]{n, write(music, n, 2048).getAbsolutePath(), "Album " + n.charAt(0)});
        }
        ActivityController<AudioHiddenActivity> hc = openHidden(folder);
        AudioHiddenActivity hidden = hc.get();
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.tvAudioEmpty).getVisibility());
        hidden.findViewById(R.id.ivAudioAdd).performClick();
        // The add button starts the picker for a result, which is fed back below.
        ShadowActivity.IntentForResult request = shadowOf(hidden).getNextStartedActivityForResult();
        assertEquals(AudioListActivity.class.getName(), request.intent.getComponent().getClassName());

        AudioListActivity picker = Robolectric.buildActivity(AudioListActivity.class, request.intent).setup().get();
        settle(picker, PICKER);
        // The picker keeps the provider's order, unsorted.
        assertEquals(List.of("Bee.mp3", "Cat.mp3", "Abba.mp3"), texts(picker, PICKER, R.id.tvAudioName));
        assertEquals("Album B", texts(picker, PICKER, R.id.tvAudioAlbum).get(0));
        assertEquals("2.0 kB", texts(picker, PICKER, R.id.tvAudioSize).get(0));

        picker.findViewById(R.id.llAudioListMenuLock).performClick();
        assertEquals("Select Audio first", ShadowToast.getTextOfLatestToast());
        SearchView search = (SearchView) ((Toolbar) picker.findViewById(R.id.toolBarAudioList)).getMenu()
                .findItem(R.id.menuAudioListActivitySearch).getActionView();
        // "BA" matches only Abba.mp3, so the filter ignores case: "abba" contains "ba", while
        // "bee" and "cat" do not.
        search.setQuery("BA", false);
        settle(picker, PICKER);
        assertEquals(List.of("Abba.mp3"), texts(picker, PICKER, R.id.tvAudioName));
        row(picker, PICKER, 0).performClick();
        settle(picker, PICKER);
        assertEquals(View.VISIBLE, row(picker, PICKER, 0).findViewById(R.id.rlAudioRawSELECTOR).getVisibility());
        // Clearing the query brings all three rows back; select-all then marks every row (3/3),
        // and a second press clears every mark, Abba's included (0/3).
        search.setQuery("", false);
        picker.findViewById(R.id.llAudioListMenuSelect).performClick();
        assertEquals("3/3", title(picker, R.id.toolBarAudioList));
        picker.findViewById(R.id.llAudioListMenuSelect).performClick();
        assertEquals("0/3", title(picker, R.id.toolBarAudioList));
        settle(picker, PICKER);
        // Rows 0 and 2 are Bee.mp3 and Abba.mp3 in provider order, so Cat.mp3 stays unmarked.
        row(picker, PICKER, 0).performClick();
        row(picker, PICKER, 2).performClick();

        picker.findViewById(R.id.llAudioListMenuLock).performClick();
        AlertDialog progress = dialog();
        settle(picker, PICKER);
        // The progress dialog, taken before it closed, counts the two moved files.
        assertEquals("2/2", text(progress.findViewById(R.id.tvProgressViewCounter)));
        assertTrue(picker.isFinishing());
        assertTrue(new File(folder, "Bee.mp3.lock").exists() && new File(folder, "Abba.mp3.lock").exists());
        // Locking moves a file into the open folder with ".lock" appended and removes the
        // original.
        assertFalse(new File(music, "Bee.mp3").exists());
        assertTrue(new File(music, "Cat.mp3").exists());

        // Reporting RESULT_OK to the hidden list makes it reload the folder, sorted by name.
        shadowOf(hidden).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle(hidden, HIDDEN);
        assertEquals(List.of("Abba.mp3", "Bee.mp3"), texts(hidden, HIDDEN, R.id.tvAudioName));
    }

    @Test
    public void hiddenListPlaysSelectsUnhidesSharesAndDeletes() throws Exception {
        File folder = new File(root, "Songs");
        folder.mkdir();
        write(folder, "b.mp3.lock", 3072);
        write(folder, "a.mp3.lock", 1024);
        write(folder, "c.mp3.lock", 10);
        ActivityController<AudioHiddenActivity> hc = openHidden(folder);
        AudioHiddenActivity a = hc.get();
        assertEquals("Songs", title(a, R.id.toolbar));
        // The files were written b, a, c, but the list sorts them by name and drops ".lock".
        assertEquals(List.of("a.mp3", "b.mp3", "c.mp3"), texts(a, HIDDEN, R.id.tvAudioName));
        // Sizes are bytes over 1024: 1024 gives 1 KB, 3072 gives 3 KB, and 10 gives about 0.0098,
        // shown as 0.01 KB.
        assertEquals(List.of("1 KB", "3 KB", "0.01 KB"), texts(a, HIDDEN, R.id.tvAudioSize));

        // the player dialog
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow in creation order, so index 0 is the first playback and 1
        // the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        row(a, HIDDEN, 1).performClick();
        // 1.1 seconds of playback show as 0:01 against the 2:05 total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AlertDialog player = dialog();
        assertEquals("b.mp3", text(player.findViewById(R.id.tvSongName)));
        assertEquals("2:05", text(player.findViewById(R.id.tvTotalDuration)));
        assertEquals("0:01", text(player.findViewById(R.id.tvCurrentDuration)));
        player.findViewById(R.id.ibPuase).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ibPlay).getVisibility());
        player.findViewById(R.id.ibPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        player.dismiss();
        idle();
        // Dismissing the player dialog releases the player, which leaves it in state END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // selection
        row(a, HIDDEN, 0).performLongClick();
        // A long press starts select mode with that row marked; the title shows marked over total.
        assertEquals("1/3", title(a, R.id.toolbar));
        a.findViewById(R.id.llAudioActivitySelect).performClick();
        assertEquals("3/3", title(a, R.id.toolbar));
        a.findViewById(R.id.llAudioActivitySelect).performClick();
        // Select-all toggles, so the second press unmarks all three.
        assertEquals("0/3", title(a, R.id.toolbar));
        a.findViewById(R.id.llAudioActivityUnlock).performClick();
        assertEquals("Select Audio first", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.llAudioActivityDelete).performClick();
        assertEquals("Select Audio first", ShadowToast.getTextOfLatestToast());

        // share unlocks a.mp3 until the screen closes; the row plays it under that name
        settle(a, HIDDEN);
        // Still in select mode, this tap marks a.mp3 as the file to share.
        row(a, HIDDEN, 0).performClick();
        a.findViewById(R.id.llAudioActivityShare).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does; the send
        // intent carries one stream.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(new File(folder, "a.mp3").exists());
        // Back leaves select mode, so the next tap plays the row instead of marking it.
        a.onBackPressed();
        row(a, HIDDEN, 0).performClick();
        // Index 1 is the second player created, which opened the path without ".lock".
        assertEquals(DataSource.toDataSource(new File(folder, "a.mp3").getAbsolutePath()), players.get(1).getDataSource());
        dialog().dismiss();
        // Select mode again, with a.mp3 marked for unhide.
        row(a, HIDDEN, 0).performLongClick();

        // unhide a.mp3 to the picked folder (the storage root)
        a.findViewById(R.id.llAudioActivityUnlock).performClick();
        assertEquals(sd + "/Songs", text(dialog().findViewById(R.id.edtEdittextDialogFolderPath)));
        AlertDialog unhide = dialog();
        unhide.findViewById(R.id.ivSelectFolder).performClick();
        // This press hits Select in the folder picker, which is now the latest dialog, choosing
        // the root it opened at; the unhide dialog is pressed next through the saved reference.
        press(DialogInterface.BUTTON_POSITIVE);
        press(unhide, DialogInterface.BUTTON_POSITIVE);
        settle(a, HIDDEN);
        assertTrue(new File(sd, "a.mp3").exists());
        assertEquals(List.of("b.mp3", "c.mp3"), texts(a, HIDDEN, R.id.tvAudioName));

        // delete c.mp3
        row(a, HIDDEN, 1).performLongClick();
        a.findViewById(R.id.llAudioActivityDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        settle(a, HIDDEN);
        assertFalse(new File(folder, "c.mp3.lock").exists());
        assertEquals(List.of("b.mp3"), texts(a, HIDDEN, R.id.tvAudioName));

        // a shared file gets its .lock back when the screen closes
        row(a, HIDDEN, 0).performLongClick();
        a.findViewById(R.id.llAudioActivityShare).performClick();
        assertTrue(new File(folder, "b.mp3").exists());
        // Closing here means running pause, stop and destroy in order on the controller.
        hc.pause().stop().destroy();
        assertTrue(new File(folder, "b.mp3.lock").exists());
    }

    @Test
    public void shareRefusesMoreThanTen() throws Exception {
        File folder = new File(root, "Many");
        folder.mkdir();
        // Eleven locked files, one over the share limit.
        for (int i = 0; i < 11; i++) write(folder, "t" + i + ".mp3.lock", 10);
        AudioHiddenActivity a = openHidden(folder).get();
        row(a, HIDDEN, 0).performLongClick();
        a.findViewById(R.id.llAudioActivitySelect).performClick();
        a.findViewById(R.id.llAudioActivityShare).performClick();
        assertEquals("You can share maximum 10 files", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any rename, so every file keeps its ".lock".
        assertTrue(new File(folder, "t0.mp3.lock").exists());
    }

    @Test
    public void dummyVaultShowsItsOwnFolders() throws Exception {
        new File(root, "Real").mkdir();
        new File(dummyRoot, "Decoy").mkdirs();
        // Set after the folders exist; realVault resets it before the next test.
        AppUtils.isDummyMode = true;
        AudioFoldersActivity a = openFolders();
        // Only the dummy root is listed; Real, under the real root, does not appear.
        assertEquals(List.of("Decoy • 0"), texts(a, FOLDERS, R.id.tvPhotoVideoFoldersRawFoldeName));
        a.findViewById(R.id.ivFolderActivityAdd).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(dummyRoot, "New Folder").isDirectory());
        // A new folder also goes under the dummy root.
        assertFalse(new File(root, "New Folder").exists());
    }
}

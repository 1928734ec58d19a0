/*
 * Checks how hidden videos are played. A tap asks which player to use, a ticked remember box
 * stores the choice in PrefsStore under KEY_VIDEO_PLAYER, and the Settings screen clears it so the
 * question returns. The steps of the first test share that stored value and must run in order. A
 * second test drives PlayVideoActivity's rotate and back buttons.
 */
package com.qualeza.compassvault.videos;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.qualeza.compassvault.R;
import com.qualeza.compassvault.SettingsActivity;
import com.qualeza.compassvault.Video.PlayVideoActivity;
import com.qualeza.compassvault.Video.VideosHiddenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import utils.PrefsStore;

public class PlaybackTest extends VideoTestBase {

    @Test
    public void tapAsksOncePlaysInAppOrElsewhereAndSettingsAsksAgain() throws Exception {
        File folder = new File(root, "Trips");
        File clip = video(folder, "clip.mp4.lock");
        VideosHiddenActivity a = Robolectric.buildActivity(VideosHiddenActivity.class,
                new Intent().putExtra("folderPath", folder.getPath())).setup().get();
        waitFor("grid", () -> count(a, R.id.rvPhotosVideosActivity) == 1);
        // The same PrefsStore is read after each step to see what was remembered.
        PrefsStore prefs = PrefsStore.getInstance(a);

        tap(a);
        AlertDialog ask = dialog();
        ((CheckBox) ask.findViewById(R.id.cbRemember)).setChecked(true);
        // Positive picks the in-app player. With remember ticked it is stored as 0, and the player
        // receives the locked file's path.
        press(ask, BUTTON_POSITIVE);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), play.getStringExtra("path"));
        assertEquals(0, prefs.getInt(PrefsStore.KEY_VIDEO_PLAYER, -1));

        ShadowDialog.reset();
        tap(a);
        // A stored choice skips the question, so no dialog is created.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlvideoplayer).performClick();
        // Reading with default 0 and getting -1 shows that Settings wrote -1 rather than leaving
        // the key unset.
        assertEquals(-1, prefs.getInt(PrefsStore.KEY_VIDEO_PLAYER, 0));

        tap(a);
        press(dialog(), BUTTON_NEGATIVE);
        Intent view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals(-1, prefs.getInt(PrefsStore.KEY_VIDEO_PLAYER, -1));
        tap(a);
        assertTrue(dialog().isShowing());
    }

    void tap(VideosHiddenActivity a) {
        row(a, R.id.rvPhotosVideosActivity, 0, R.id.ivVideosHiddenGridAlbumsRawThumb).performClick();
        // Idles so that work posted by the click runs before the caller looks for a dialog or a
        // started activity.
        idle();
    }

    @Test
    public void playerShowsTheVideoRotatesAndGoesBack() throws Exception {
        File clip = video(new File(root, "Trips"), "clip.mp4.lock");
        PlayVideoActivity p = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra("path", clip.getPath())).setup().get();
        assertNotNull(p.findViewById(R.id.videoView));
        p.findViewById(R.id.ivVideoRotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        p.findViewById(R.id.ivVideoBack).performClick();
        assertTrue(p.isFinishing());
    }
}

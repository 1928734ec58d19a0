/*
 * Walks the app from its welcome screen into the vault and Settings, checking which screens and
 * intents each action starts and what it writes to prefs. The first test follows one chain of
 * started intents, welcome to compass to sign-up to vault to settings, then a second pass through
 * the keypad login. The other tests launch one screen directly after seeding PrefsStore and
 * AppUtils. The last test sends close-system-dialog broadcasts to check that only the home and
 * recents reasons lock the app.
 */
package com.qualeza.compassvault.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.qualeza.compassvault.Audio.AudioFoldersActivity;
import com.qualeza.compassvault.ChangePincodeActivity;
import com.qualeza.compassvault.CompassActivity;
import com.qualeza.compassvault.Image.ImageFoldersActivity;
import com.qualeza.compassvault.LoginActivity;
import com.qualeza.compassvault.Note.NoteListActivity;
import com.qualeza.compassvault.R;
import com.qualeza.compassvault.SetDummyPincodeActivity;
import com.qualeza.compassvault.SettingsActivity;
import com.qualeza.compassvault.SignupActivity;
import com.qualeza.compassvault.VaultActivity;
import com.qualeza.compassvault.Video.VideoFoldersActivity;
import com.qualeza.compassvault.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import utils.AppUtils;
import utils.PrefsStore;
import utils.StoragePaths;

/** The vault home, reached from the app's start, its Settings, and the lock on the Home and Recents keys. */
public class VaultSettingsTest extends LockTestBase {

    @Test
    public void fromTheStartSignUpThenLoginReachTheVaultAndItsScreens() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // The welcome screen finishes itself after starting the compass.
        assertTrue(welcome.isFinishing());
        CompassActivity compass = follow(welcome, CompassActivity.class);
        AlertDialog hint = dialog();
        // The first-run hint cannot be cancelled, so the test closes it through its GOT IT button.
        assertFalse(shadowOf(hint).isCancelable());
        assertEquals("GOT IT", hint.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(hint, DialogInterface.BUTTON_POSITIVE);
        // While unregistered, a long press on the lock view leads to sign-up; once registered, the
        // same press leads to login.
        compass.findViewById(R.id.openLockView).performLongClick();
        SignupActivity signup = follow(compass, SignupActivity.class);
        submit(signup, R.id.btnSignup, new int[]{R.id.edtSignupPassword, R.id.edtSignupConfirmPassword}, "2580", "2580");
        VaultActivity vault = follow(signup, VaultActivity.class);

        StoragePaths paths = new StoragePaths(vault);
        // Reaching the vault after sign-up creates both storage directories and sets the
        // first-launch flag.
        assertTrue(new File(paths.getDefaultPath()).isDirectory());
        assertTrue(new File(paths.getAlternatePath()).isDirectory());
        assertTrue(prefs.getBoolean(PrefsStore.KEY_FIRST_LAUNCH, false));
        // With ads turned off by resetState, the banner stays gone and no dialog is showing on
        // this first vault open.
        assertEquals(View.GONE, vault.findViewById(R.id.banner1).getVisibility());
        assertFalse(dialog().isShowing());

        // Each tile starts its own screen; nextStarted consumes each start, so every check sees
        // only the latest click's start.
        click(vault, R.id.llVaultPhoto);
        assertEquals(ImageFoldersActivity.class.getName(), nextStarted(vault));
        click(vault, R.id.llVaultVideo);
        assertEquals(VideoFoldersActivity.class.getName(), nextStarted(vault));
        click(vault, R.id.llVaultAudio);
        assertEquals(AudioFoldersActivity.class.getName(), nextStarted(vault));
        click(vault, R.id.llVaultNote);
        assertEquals(NoteListActivity.class.getName(), nextStarted(vault));
        shadowOf(vault).clickMenuItem(R.id.menuVaultActivitySetting);
        follow(vault, SettingsActivity.class);

        // next time: the compass leads to the keypad
        compass = follow(launch(WelcomeActivity.class), CompassActivity.class);
        // The first-run hint does not come back on the second launch.
        assertFalse(dialog().isShowing());
        compass.findViewById(R.id.openLockView).performLongClick();
        LoginActivity login = follow(compass, LoginActivity.class);
        press(login, "2580");
        follow(login, VaultActivity.class);
        // After sign-up and one keypad login the open count stands at 1, and no ad was shown.
        assertEquals(1, prefs.getInt(PrefsStore.KEY_OPEN_COUNT, 0));
        assertFalse(AppUtils.unityAdShown);
    }

    @Test
    public void dummyVaultMenuDoesNotOpenSettings() {
        AppUtils.isDummyMode = true;
        VaultActivity vault = launch(VaultActivity.class);
        // In dummy mode the settings menu item starts nothing.
        shadowOf(vault).clickMenuItem(R.id.menuVaultActivitySetting);
        assertNull(nextStarted(vault));
    }

    @Test
    public void rateDialogAfterFourOpeningsUntilNeverAskAgain() {
        prefs.putInt(PrefsStore.KEY_OPEN_COUNT, 3);
        launch(VaultActivity.class);
        // At an open count of 3 no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        prefs.putInt(PrefsStore.KEY_OPEN_COUNT, 4);
        launch(VaultActivity.class);
        AlertDialog rate = dialog();
        assertTrue(rate.isShowing());
        // At 4 the rate dialog shows and the count is reset to 0, so asking again needs the count
        // to build up once more.
        assertEquals(0, prefs.getInt(PrefsStore.KEY_OPEN_COUNT, -1));
        ((CheckBox) rate.findViewById(R.id.cbNeverAskAgain)).setChecked(true);
        press(rate, DialogInterface.BUTTON_NEGATIVE);
        // Closing the dialog with never-ask-again checked stores the flag that suppresses later
        // prompts.
        assertTrue(prefs.getBoolean(PrefsStore.KEY_NEVER_ASK_RATE, false));

        // The shadow's record is cleared so the earlier rate dialog cannot be taken for a new one;
        // a count of 9 then shows none.
        ShadowDialog.reset();
        prefs.putInt(PrefsStore.KEY_OPEN_COUNT, 9);
        launch(VaultActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void fingerprintSwitchIsKeptOnlyWhenBiometricsCanAuthenticate() {
        prefs.putBoolean(PrefsStore.KEY_FINGER_LOCK, true);
        SettingsActivity settings = launch(SettingsActivity.class);
        Switch finger = settings.findViewById(R.id.swFingerLock);
        assertTrue(finger.isChecked());
        // Clicking the row toggles the switch and the stored preference together.
        click(settings, R.id.rlFingerLock);
        assertFalse(finger.isChecked());
        assertFalse(prefs.getBoolean(PrefsStore.KEY_FINGER_LOCK, true));
        click(settings, R.id.rlFingerLock);
        assertTrue(prefs.getBoolean(PrefsStore.KEY_FINGER_LOCK, false));

        // This click turns the lock back off, so the click after disabling biometrics is an
        // attempt to turn it on.
        click(settings, R.id.rlFingerLock);
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        // Once the manager reports that it cannot authenticate, turning the lock on is refused: a
        // toast appears, the switch stays off and false is stored.
        biometrics.setCanAuthenticate(false);
        click(settings, R.id.rlFingerLock);
        assertFalse(finger.isChecked());
        assertEquals("No hardware found", toast());
        assertFalse(prefs.getBoolean(PrefsStore.KEY_FINGER_LOCK, true));
    }

    @Test
    public void rowsOpenTheirScreensAndIntentsAndClearTheVideoPlayer() {
        SettingsActivity settings = launch(SettingsActivity.class);
        click(settings, R.id.rlChangePasscode);
        assertEquals(ChangePincodeActivity.class.getName(), nextStarted(settings));
        click(settings, R.id.rlSetFakePasscode);
        assertEquals(SetDummyPincodeActivity.class.getName(), nextStarted(settings));

        click(settings, R.id.rlRateUs);
        // The rate row opens a store page whose address ends with this package's name.
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());
        click(settings, R.id.rlShareApp);
        // The share row starts a wrapper intent whose EXTRA_INTENT carries the share text, which
        // ends with this package's details address.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        click(settings, R.id.rlPrivacyPolicy);
        assertEquals("https://docs.example/privacy-policy", shadowOf(settings).getNextStartedActivity().getDataString());

        prefs.putInt(PrefsStore.KEY_VIDEO_PLAYER, 1);
        click(settings, R.id.rlvideoplayer);
        // The video-player row turns a stored 1 into -1 and confirms with a "cleared" toast.
        assertEquals(-1, prefs.getInt(PrefsStore.KEY_VIDEO_PLAYER, 0));
        assertEquals("cleared", toast());
    }

    @Test
    public void homeOrRecentsKeyFinishesTheTaskAndLocks() {
        for (String reason : new String[]{"homekey", "recentapps"}) {
            // Both flags are set true in each round so that each round shows the broadcast
            // clearing them.
            AppUtils.isUnlocked = true;
            AppUtils.isActive = true;
            SettingsActivity settings = launch(SettingsActivity.class);
            // The broadcast goes through the application context, so the running screen only
            // reacts if it has registered for it.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            idle();
            assertTrue(reason, settings.isFinishing());
            assertFalse(AppUtils.isUnlocked || AppUtils.isActive);
        }
        SettingsActivity settings = launch(SettingsActivity.class);
        // Any other reason, such as "globalactions", leaves the screen open.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions"));
        idle();
        assertFalse(settings.isFinishing());
    }
}

/*
 * Gives every lock-screen test a fresh starting point and the helpers the tests use to drive
 * screens. resetState runs before each test: it stores the Robolectric application and its
 * PrefsStore in shared fields and clears the static AppUtils flags, so one test's unlock or ad
 * state cannot carry into the next. Tests then seed state with register or setAllFilesAccess and
 * start screens with launch. They act through type, click, press and submit, and read the outcome
 * through nextStarted, follow and toast. click idles after every press, so each action has settled
 * before the next one runs or anything is checked.
 */
package com.qualeza.compassvault.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.qualeza.compassvault.R;
import com.qualeza.compassvault.VaultTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.AppUtils;
import utils.PrefsStore;

/** Shared set-up of the lock screen tests: a fresh vault state and small helpers. */
public abstract class LockTestBase extends VaultTestBase {
    protected Application app;
    protected PrefsStore prefs;

    @Before
    public void resetState() {
        app = RuntimeEnvironment.getApplication();
        prefs = PrefsStore.getInstance(app);
        // Environment.isExternalStorageManager() reads the first external storage dir.
        ShadowEnvironment.addExternalDir("emulated");
        // Every test begins locked unless it sets this flag itself.
        AppUtils.isUnlocked = false;
        AppUtils.unityAdsEnabled = false;
        AppUtils.unityAdShown = false;
    }

    /**
     * Grants the manage-external-storage app op for this package's uid through the shadow
     * AppOpsManager, or denies it by recording MODE_ERRORED.
     */
    protected void setAllFilesAccess(boolean granted) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Writes the pincode and the registered flag straight into prefs, so a test can start at login
     * or settings without going through sign-up.
     */
    protected void register(String pincode) {
        prefs.putString(PrefsStore.KEY_PINCODE, pincode);
        prefs.putBoolean(PrefsStore.KEY_REGISTERED, true);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // setup takes the new activity through its lifecycle up to a resumed, visible state before
        // returning it.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Asserts that {@code from} started {@code type} and launches it with that intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the oldest recorded start, so repeated calls walk through
        // starts in the order they happened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the captured intent passes on whatever extras the sender put in it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing more was started, which lets a test assert that an action
        // opened no screen.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after every click lets posted work and toasts from this press finish before the
        // next press or assertion.
        idle();
    }

    /** Presses login keypad keys; "<" is delete. */
    protected static void press(Activity login, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each character selects a key view: '<' selects the delete key, and any other
            // character c selects the view whose id name is "frameLayout_number" + c, looked up at
            // run time. For example, "12<" clicks number1, then number2, then delete.
            click(login, digit == '<' ? R.id.frameLayout_deletePin
                    : login.getResources().getIdentifier("frameLayout_number" + digit, "id", login.getPackageName()));
        }
    }

    /** Types each value into the field of the same index, clicks {@code button} and returns the toast shown. */
    protected static String submit(Activity activity, int button, int[] fields, String... values) {
        // fields must hold at least as many ids as there are values; any extra fields keep their
        // current text.
        for (int i = 0; i < values.length; i++) {
            type(activity, fields[i], values[i]);
        }
        click(activity, button);
        // If this click showed no toast, the text returned is from an earlier one.
        return toast();
    }

    protected static String toast() {
        // Gives null when no toast has been recorded yet.
        return ShadowToast.getTextOfLatestToast();
    }
}

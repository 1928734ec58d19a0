/*
 * Walks the app's first-run path one screen at a time. Each step takes the intent the previous
 * activity started and hands it to open(), so the steps must keep this order. The screen counter
 * is the only state shared across steps, and it names every printed block and saved image.
 */
package com.qualeza.compassvault.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualeza.compassvault.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app in its host, Robolectric: launches the manifest's launcher activity with the
 * storage access a user grants and follows it to the compass, then goes on as a new user does: a
 * long press opens sign-up, a pincode opens the vault, and each vault tile and Settings opens its
 * screen; a second long press shows the login keypad. It prints the text each screen shows and
 * saves a PNG of each under target/start/. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStarter {
    /**
     * Incremented before use, so the first screen is 1. Its value prefixes file names so the
     * images sort in visit order.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers an external storage directory so the app finds usable storage.
        ShadowEnvironment.addExternalDir("emulated");
        // Permissions are granted before launch so the first screen moves on to the compass
        // instead of stopping at a request.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity welcome = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity compass = open(shadowOf(welcome).getNextStartedActivity());
        // The compass opens with a dialog that open() has already captured. It is dismissed so the
        // long press below reaches the lock view.
        ShadowDialog.getLatestDialog().dismiss();

        compass.findViewById(R.id.openLockView).performLongClick();
        Activity signup = open(shadowOf(compass).getNextStartedActivity());
        ((EditText) signup.findViewById(R.id.edtSignupPassword)).setText("1234");
        ((EditText) signup.findViewById(R.id.edtSignupConfirmPassword)).setText("1234");
        signup.findViewById(R.id.btnSignup).performClick();
        Activity vault = open(shadowOf(signup).getNextStartedActivity());
        // The vault stays built across the loop, so each tile's started intent is read from it in
        // turn.
        for (int tile : new int[]{R.id.llVaultPhoto, R.id.llVaultVideo, R.id.llVaultAudio, R.id.llVaultNote}) {
            vault.findViewById(tile).performClick();
            open(shadowOf(vault).getNextStartedActivity());
        }
        shadowOf(vault).clickMenuItem(R.id.menuVaultActivitySetting);
        open(shadowOf(vault).getNextStartedActivity());

        // A pincode now exists, so the same long press must lead somewhere other than sign-up.
        compass.findViewById(R.id.openLockView).performLongClick();
        open(shadowOf(compass).getNextStartedActivity());
    }

    /** Launches the screen the intent names, lets its loading finish and shows it with its dialog. */
    private Activity open(Intent intent) throws Exception {
        // Loads the class named by the intent's component. asSubclass throws ClassCastException if
        // that class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Fifty rounds of idling the main looper with 20 ms pauses, about one second, give
        // background loading time to post its results before the screen is captured.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String name = ++screen + "-" + activity.getClass().getSimpleName();
        System.out.println("== screen " + name);
        show(activity.getWindow().getDecorView(), name);
        // Only the latest dialog is checked, and only while it is still showing, so a dismissed
        // dialog is not saved again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on " + name);
            show(dialog.getWindow().getDecorView(), name + "-dialog");
        }
        return activity;
    }

    private static void show(View root, String name) throws Exception {
        printText(root);
        // Both sides are at least 1 because createBitmap rejects a zero width or height, which a
        // view with no layout would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File out = new File("target/start/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   saved " + out.getPath());
    }

    /**
     * Prints visible text depth first in child order. A view that is not VISIBLE is skipped along
     * with its whole subtree, and empty TextViews, including empty EditTexts, print nothing.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Robolectric tests drive the welcome screen's storage-access flow and the compass screen.
 * Pressing Allow must lead to the all-files-access settings page, and coming back with access
 * granted must open the compass. A refused runtime storage request must offer the app's settings
 * only when the system will no longer show a rationale. Fed accelerometer and magnetometer
 * readings must produce a heading label and a rotation that takes the short way across north.
 * All-files access is set with setAllFilesAccess before each screen starts, because the welcome
 * screen checks it as it starts and again when it resumes.
 */
package com.qualeza.compassvault.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.animation.RotateAnimation;

import com.qualeza.compassvault.CompassActivity;
import com.qualeza.compassvault.R;
import com.qualeza.compassvault.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

import utils.StoragePermissionRequester;

/** Welcome (storage access) and the compass that hides the lock. */
public class WelcomeCompassTest extends LockTestBase {
    /**
     * The runtime permission the requester must ask for first, and the key whose rationale flag
     * the second test flips.
     */
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void allowAsksAllFilesAccessAndReturningWithItOpensCompass() {
        // Access is off before setup, so the welcome screen stays open; the assertNull below
        // proves nothing was started yet.
        setAllFilesAccess(false);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        assertNull(nextStarted(welcome));
        click(welcome, R.id.btnWelcomeActivityAllow);
        // Confirms the dialog the Allow click opens; the settings intent is then taken from the
        // activities the welcome screen started.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The package data URI makes settings open on this app's own all-files entry.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        setAllFilesAccess(true);
        // Pausing and resuming stands in for returning from settings; with access now granted, the
        // resume path starts the compass.
        controller.pause().resume();
        assertEquals(CompassActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void runtimeRefusalOffersAppSettingsOnlyWithNeverAskAgain() {
        setAllFilesAccess(false);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // Calls the requester directly rather than through a button; it must use request code 123,
        // which the results below reuse.
        new StoragePermissionRequester(welcome).request();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(WRITE, request.requestedPermissions[0]);
        // The shadow records the runtime request as a started activity carrying this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());

        // A true rationale flag means the system may still ask again, so a denial must show no
        // dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        welcome.onRequestPermissionsResult(123, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());

        // A false flag after a denial is the never-ask-again state: now a dialog appears, its
        // positive button opens this app's details page, and the welcome screen finishes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        welcome.onRequestPermissionsResult(123, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void sensorReadingsTurnTheCompassAndNameTheDirection() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Both sensors are added to the shadow manager before launch so the activity can find and
        // register for them.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        CompassActivity compass = launch(CompassActivity.class);
        // Lying flat with its top pointing east: magnetic north lies along the device's -x.
        for (int i = 0; i < 10; i++) {
            // Each round sends gravity straight along the device z axis (9.81, lying flat) and a
            // field of -22 on x and -40 on z; ten identical rounds come before the heading is
            // checked.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer).setValues(new float[]{-22f, 0f, -40f}).build());
        }
        // A 90 degree heading is shown as the number, a degree sign, a bullet and the compass name
        // East.
        assertEquals("90\u00b0 \u2022 East", text(compass, R.id.tvDegree));
        RotateAnimation turn = (RotateAnimation) compass.findViewById(R.id.iv_front_image).getAnimation();
        Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
        to.setAccessible(true);
        // The image turns opposite to the heading (90 gives -90), so the drawn north keeps
        // pointing at real north; mToDegrees is private and is read by reflection.
        assertEquals(-90f, (float) to.get(turn), 0.01f);

        // Turning on to north-west crosses north: each step turns a few degrees, never a full circle.
        Field from = RotateAnimation.class.getDeclaredField("mFromDegrees");
        from.setAccessible(true);
        // Every reading replaces the image's animation, so each of the 100 steps is checked on its
        // own: its start and end may differ by at most 45 degrees. Going from east round to
        // north-west through north therefore never shows as a spin of nearly 360 degrees.
        for (int i = 0; i < 100; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer).setValues(new float[]{15.5f, 15.5f, -40f}).build());
            turn = (RotateAnimation) compass.findViewById(R.id.iv_front_image).getAnimation();
            assertEquals((float) from.get(turn), (float) to.get(turn), 45f);
        }
    }
}

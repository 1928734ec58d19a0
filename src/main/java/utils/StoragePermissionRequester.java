/*
 * Holds an activity and, on request, asks the system for write access to shared storage; the reply
 * arrives later in that activity.
 */
package utils;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Asks for storage write access; the answer reaches the activity's onRequestPermissionsResult as request 123. */
public class StoragePermissionRequester {
    private final Activity activity;

    public StoragePermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void request() {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
    }
}

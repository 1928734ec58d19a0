/*
 * Works out two destination roots in init: the shared storage root, and the first mounted
 * removable volume found under /storage, falling back to the shared root. init must run before
 * either getter, since both fields start null.
 */
package utils;

import android.os.Environment;

import java.io.File;

/**
 * Where unhidden files go: the shared storage root for the real vault; for the dummy vault the
 * removable card's root where one is mounted, else the same shared root.
 */
public class UnhidePaths {
    private String internalPath;
    private String externalPath;

    public void init() {
        internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        externalPath = internalPath;
        File[] volumes = new File("/storage").listFiles();
        // If /storage cannot be listed, the external path stays at the shared root.
        if (volumes == null) {
            return;
        }
        for (File volume : volumes) {
            try {
                if (Environment.isExternalStorageRemovable(volume)
                        && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(volume))) {
                    externalPath = volume.getAbsolutePath();
                    // The first matching volume wins; later cards are not looked at.
                    return;
                }
            } catch (IllegalArgumentException notAVolume) {
                // a folder under /storage that is no storage volume
            }
        }
    }

    public String getInternalPath() {
        return internalPath;
    }

    public String getExternalPath() {
        return externalPath;
    }
}

/*
 * Derives the two vault root paths from the shared storage root, and in start creates both
 * folders.
 */
package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The vault roots on shared storage: one for the real vault, one for the dummy vault. */
public class StoragePaths {
    private final Context context;

    public StoragePaths(Context context) {
        this.context = context;
    }

    /** The real vault's root. */
    public String getDefaultPath() {
        return new File(Environment.getExternalStorageDirectory(), ".compassvault").getAbsolutePath();
    }

    /** The dummy vault's root. */
    public String getAlternatePath() {
        return new File(Environment.getExternalStorageDirectory(), ".compassvault_dummy").getAbsolutePath();
    }

    /** Creates both roots on the first launch and records that it has been done. */
    public void start() {
        // mkdirs returns false without failing when a folder already exists, so calling start
        // again leaves the roots as they are.
        new File(getDefaultPath()).mkdirs();
        new File(getAlternatePath()).mkdirs();
        // The flag is written even if mkdirs could not create a folder.
        PrefsStore.getInstance(context).putBoolean(PrefsStore.KEY_FIRST_LAUNCH, true);
    }
}

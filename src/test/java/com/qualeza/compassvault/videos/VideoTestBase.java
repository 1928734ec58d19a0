/*
 * Clears the static AppUtils folder state and calls makeRoots before each test, and writes small
 * files holding "video " plus their name.
 */
package com.qualeza.compassvault.videos;

import com.qualeza.compassvault.VaultTestBase;

import org.junit.Before;

import java.io.File;
import java.io.FileOutputStream;

import utils.AppUtils;

/** Shared set-up for the video screen tests: vault folders and video files. */
public abstract class VideoTestBase extends VaultTestBase {
    @Before
    public void resetVault() {
        AppUtils.currentFolderPath = null;
        AppUtils.hiddenPaths = null;
        makeRoots();
    }

    /**
     * Creates any missing folders first; an existing file of that name is overwritten.
     */
    static File video(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("video " + name).getBytes());
        }
        return f;
    }
}

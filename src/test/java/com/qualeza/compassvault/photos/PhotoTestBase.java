/*
 * Gives each photo test a fresh vault and a way to make locked image files with chosen timestamps.
 */
package com.qualeza.compassvault.photos;

import com.qualeza.compassvault.VaultTestBase;

import org.junit.Before;

import java.io.File;
import java.nio.file.Files;

import utils.AppUtils;

/** Shared set-up for the photo screen tests: vault roots and image files. */
public abstract class PhotoTestBase extends VaultTestBase {
    /**
     * Clears the static path caches in AppUtils before rebuilding the roots, so paths cached by
     * one test never carry into the next.
     */
    @Before
    public void resetVault() {
        AppUtils.folderPath = null;
        AppUtils.sharedPaths = null;
        AppUtils.lockedPaths = null;
        makeRoots();
    }

    /** A small JPEG-headed file; a larger age makes it older. */
    static File image(File dir, String name, int age) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), ("\u00ff\u00d8" + name).getBytes("ISO-8859-1"));
        f.setLastModified(1_700_000_000_000L - age * 60_000L);
        return f;
    }
}

/*
 * Reuses the Videos folder screen as a whole and changes only two things: the toolbar title and,
 * through the createFolderAdapter override, the adapter, which becomes AudioFoldersAdapter. Folder
 * listing and the folder menu work as in the Videos screen.
 */
package com.qualeza.compassvault.Audio;

import android.os.Bundle;

import com.qualeza.compassvault.Video.VideoFolderAdapter;
import com.qualeza.compassvault.Video.VideoFoldersActivity;

/**
 * The Audio folder screen: the same folders of the current vault and the same folder menu as the
 * Videos screen, with the audio folder cover, and a tap opens AudioHiddenActivity.
 */
public class AudioFoldersActivity extends VideoFoldersActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Audios");
    }

    @Override
    protected VideoFolderAdapter createFolderAdapter() {
        return new AudioFoldersAdapter(this);
    }
}

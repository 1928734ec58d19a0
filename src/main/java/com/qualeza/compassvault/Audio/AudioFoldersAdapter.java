/*
 * Adapts the video folder adapter through two overrides: every cover becomes the fixed audio
 * folder image, and a tap opens AudioHiddenActivity. Row binding and everything else work as in
 * the parent class.
 */
package com.qualeza.compassvault.Audio;

import android.widget.ImageView;

import com.qualeza.compassvault.R;
import com.qualeza.compassvault.Video.VideoFolderAdapter;
import com.qualeza.compassvault.Video.VideoFoldersActivity;

import model.FolderItem;

/** The audio folder list: every folder shows the audio folder cover; a tap opens its hidden audio. */
public class AudioFoldersAdapter extends VideoFolderAdapter {

    public AudioFoldersAdapter(VideoFoldersActivity activity) {
        super(activity);
    }

    @Override
    protected void bindCover(ImageView thumbnail, ImageView videoIcon, FolderItem folder) {
        // The folder's own files are ignored here, and the videoIcon view is not touched.
        thumbnail.setImageResource(R.drawable.audio_folder_thumb);
    }

    @Override
    protected Class<?> folderScreen() {
        return AudioHiddenActivity.class;
    }
}

/*
 * Plays one video file full screen with the platform VideoView. The file path arrives in the
 * "path" intent extra and playback starts at once in onCreate. The back button finishes the
 * activity. The rotate button asks for the orientation opposite to the current one.
 */
package com.qualeza.compassvault.Video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.qualeza.compassvault.MasterActivity;
import com.qualeza.compassvault.R;

/**
 * The app's own player: plays the hidden video given as "path", with back and rotate buttons.
 */
public class PlayVideoActivity extends MasterActivity implements View.OnClickListener {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        videoView = findViewById(R.id.videoView);
        findViewById(R.id.ivVideoBack).setOnClickListener(this);
        findViewById(R.id.ivVideoRotate).setOnClickListener(this);
        // The MediaController adds the standard pause, play and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        // Gets the path from the "path" extra. VideoAdapter.openWith is the caller that sets it.
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons, and the view id picks the action.
        if (view.getId() == R.id.ivVideoBack) {
            finish();
        } else if (view.getId() == R.id.ivVideoRotate) {
            // The manifest keeps the activity through orientation changes, so playback goes on.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Chooses the orientation opposite to the current one; a square or undefined
                // orientation counts as not landscape, so it turns to landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }
}

/*
 * Background loop that deletes every adapter item in state View.VISIBLE, posting a progress
 * runnable after each one and a finish runnable after the loop. It expects videoList to hold a
 * copy of all adapter items beforehand, and removing each handled item leaves only the survivors
 * for DeleteFinishedRunnable.
 */
package com.qualeza.compassvault.Video;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

/**
 * Deletes the selected videos on a background thread.
 */
class DeleteVideosTask implements Runnable {

    final VideosHiddenActivity activity;
    final Handler handler;
    final ProgressBar progressBar;
    final TextView counterView;
    final TextView percentView;
    final AlertDialog dialog;

    DeleteVideosTask(VideosHiddenActivity activity,
                     Handler handler,
                     ProgressBar progressBar,
                     TextView counterView,
                     TextView percentView,
                     AlertDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterView = counterView;
        this.percentView = percentView;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        // Restarts the shared counter for this run.
        activity.processedCount = 0;
        for (int i = 0; i < activity.adapter.items.size(); i++) {
            if (activity.adapter.items.get(i).getState() == View.VISIBLE) {
                File file = new File(activity.adapter.items.get(i).getPath());
                String name = file.getName();
                if (file.exists()) {
                    file.delete();
                } else {
                    // If the item's own path is gone, the file is looked for under its name
                    // without .lock, which is how shareVideos leaves it; e.g. clip.mp4.lock
                    // becomes clip.mp4 in the same folder.
                    if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock"))
                        name = name.substring(0, name.length() - 5);
                    file = new File(file.getParent(), name);
                    file.delete();
                }
                // Removing from videoList rather than adapter.items keeps index i valid for the
                // rest of the loop.
                activity.videoList.remove(activity.adapter.items.get(i));
                activity.processedCount++;
                handler.post(new DeleteProgressRunnable(this));
            }
        }

        handler.post(new DeleteFinishedRunnable(this));
    }
}

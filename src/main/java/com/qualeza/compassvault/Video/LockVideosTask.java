/*
 * Runs on a worker thread and moves each checked video of the activity into
 * AppUtils.currentFolderPath under a name ending in ".lock". After each successful move it updates
 * the activity's processedCount and movedPaths, then posts a ProgressUpdater. After the loop it
 * posts a CompletionRunnable. Both runnables run on the main thread and read this task's view and
 * dialog fields, along with the same activity state.
 */
package com.qualeza.compassvault.Video;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import utils.AppUtils;

/**
 * Background task that moves the selected videos into the locked folder.
 */
class LockVideosTask implements Runnable {
    /**
     * These fields are package-private so the posted ProgressUpdater and CompletionRunnable can
     * reach the activity and the dialog's views.
     */
    final VideoAlbumsActivity activity;
    final Handler handler;
    final ProgressBar progressBar;
    final TextView counterText;
    final TextView percentText;
    final AlertDialog progressDialog;

    LockVideosTask(VideoAlbumsActivity activity, Handler handler,
                   ProgressBar progressBar, TextView counterText,
                   TextView percentText, AlertDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterText = counterText;
        this.percentText = percentText;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Reset for each run, because ProgressUpdater shows this counter against selectedCount.
        activity.processedCount = 0;
        for (int i = 0; i < activity.videos.size(); i++) {
            // A visible check mark is what marks an item as selected.
            if (activity.videos.get(i).getCheckVisibility() == View.VISIBLE) {
                String fileName = new File(activity.videos.get(i).getPath()).getName();
                // Example: "clip.mp4" becomes "clip.mp4.lock", then "1clip.mp4.lock",
                // "2clip.mp4.lock" and so on while each name is taken.
                String filePath = AppUtils.currentFolderPath + "/" + fileName + ".lock";
                // Prefix a number until the name is free (at most 499 tries)
                int counter = 1;
                while (counter < 500 && new File(filePath).exists()) {
                    filePath = AppUtils.currentFolderPath + "/" + counter + fileName + ".lock";
                    counter++;
                }

                File fileToMove = new File(activity.videos.get(i).getPath());
                File newFile = new File(filePath);
                try {
                    FileUtils.moveFile(fileToMove, newFile);
                } catch (IOException e) {
                    // A video that neither attempt moved is not counted as locked.
                    if (!activity.moveFileFallback(fileToMove, newFile)) continue;
                }
                // The original path is recorded, not the new one, so rescanMedia scans where the
                // video used to be.
                activity.movedPaths.add(activity.videos.get(i).getPath());
                activity.processedCount++;
                // The updater reads processedCount when it runs, not when it is posted, so the
                // text it shows may already be ahead of this move.
                handler.post(new ProgressUpdater(this));
            }
        }
        // Posted after every progress update on the same main-thread handler, so it runs after all
        // of them.
        handler.post(new CompletionRunnable(this));
    }
}

/*
 * Moves each checked photo out of the hidden folder into activity.destinationPath on a worker
 * thread. It drops the ".lock" suffix and picks a name that does not clash with an existing file.
 * Each move that goes through removes its item from selectedItems, every target path goes into
 * scannedPaths, and one progress runnable is posted per checked item. UnhideFinished is posted
 * last, so on the same main looper it runs after every progress update.
 */
package com.qualeza.compassvault.Image;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

class UnhideTask implements Runnable {
    final ImageHiddenActivity activity;
    final Handler handler;
    final ProgressBar progressBar;
    final TextView counterView;
    final TextView percentView;
    final AlertDialog progressDialog;

    UnhideTask(ImageHiddenActivity activity, Handler handler, ProgressBar progressBar, TextView counterView, TextView percentView, AlertDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterView = counterView;
        this.percentView = percentView;
        this.progressDialog = progressDialog;
    }

    public void run() {
        // Counts the checked items handled in this run, starting from zero.
        activity.processedCount = 0;
        for (int i = 0; i < activity.photoAdapter.items.size(); i++) {
            if (activity.photoAdapter.items.get(i).getCheckVisibility() == View.VISIBLE) {
                String path = activity.photoAdapter.items.get(i).getPath();
                String name = new File(path).getName();
                // The target name loses ".lock"; for example, "beach.jpg.lock" becomes
                // "beach.jpg".
                if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
                    name = name.substring(0, name.length() - 5);
                }
                File destinationFile = new File(activity.destinationPath);
                // mkdir creates only the last folder level, so its parent must already exist.
                if (!destinationFile.exists()) {
                    destinationFile.mkdir();
                }
                // Prefix the name with a number until it no longer clashes with an existing file
                String targetPath = destinationFile + "/" + name;
                // For "a.jpg": if it exists, "1a.jpg" is tried, then "2a.jpg", and so on. After
                // 499 clashes the loop ends on "499a.jpg" without checking it.
                for (int number = 1; number < 500; number++) {
                    if (!new File(targetPath).exists()) {
                        break;
                    }
                    targetPath = destinationFile + "/" + number + name;
                }
                File sourceFile = new File(activity.photoAdapter.items.get(i).getPath());
                // If the locked file is gone, it was renamed for sharing, so the name without
                // ".lock" is used.
                if (!sourceFile.exists()) {
                    String unlockedName = sourceFile.getName();
                    if (unlockedName.length() > 5 && unlockedName.substring(unlockedName.length() - 5).equalsIgnoreCase(".lock")) {
                        unlockedName = unlockedName.substring(0, unlockedName.length() - 5);
                    }
                    sourceFile = new File(sourceFile.getParent(), unlockedName);
                }
                File destFile = new File(targetPath);
                try {
                    // FileUtils.moveFile throws when the target already exists or the move fails.
                    // Any IOException falls back to the activity's stream copy.
                    FileUtils.moveFile(sourceFile, destFile);
                    activity.selectedItems.remove(activity.photoAdapter.items.get(i));
                } catch (IOException unused) {
                    // Only a move that went through removes the item, so failed files show again
                    // after UnhideFinished.
                    if (activity.moveFileSafely(sourceFile, destFile)) {
                        activity.selectedItems.remove(activity.photoAdapter.items.get(i));
                    }
                }
                // The target path is queued for scanning whether or not the move succeeded.
                activity.scannedPaths.add(targetPath);
                // Counted for every checked item, failed or not, so the bar reaches selectedCount.
                activity.processedCount++;
                handler.post(new UnhideProgressUpdate(this));
            }
        }
        handler.post(new UnhideFinished(this));
    }
}

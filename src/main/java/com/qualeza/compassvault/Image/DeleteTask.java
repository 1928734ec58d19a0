/*
 * Deletes each checked photo on a worker thread and hands every screen update back to the main
 * thread through the Handler. It reads and changes the activity's grid items and selectedItems
 * directly, and it shares processedCount with DeleteProgressUpdate, which reads it after each
 * post. DeleteFinished is posted last, so on the same main looper it runs after every progress
 * update.
 */
package com.qualeza.compassvault.Image;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

class DeleteTask implements Runnable {
    final ImageHiddenActivity activity;
    final Handler handler;
    final ProgressBar progressBar;
    final TextView counterView;
    final TextView percentView;
    final AlertDialog progressDialog;

    DeleteTask(ImageHiddenActivity activity, Handler handler, ProgressBar progressBar, TextView counterView, TextView percentView, AlertDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterView = counterView;
        this.percentView = percentView;
        this.progressDialog = progressDialog;
    }

    public void run() {
        // Reset so the bar and labels count from zero on each run.
        activity.processedCount = 0;
        for (int i = 0; i < activity.photoAdapter.items.size(); i++) {
            // A check visibility of View.VISIBLE marks a selected item.
            if (activity.photoAdapter.items.get(i).getCheckVisibility() == View.VISIBLE) {
                File file = new File(activity.photoAdapter.items.get(i).getPath());
                String name = file.getName();
                // A locked file that still exists is removed under its grid path.
                if (file.exists()) {
                    file.delete();
                } else {
                    // The file may have been unlocked for sharing; delete it without the ".lock" suffix
                    if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
                        name = name.substring(0, name.length() - 5);
                    }
                    new File(file.getParent(), name).delete();
                }
                // Removing the item leaves in selectedItems only what DeleteFinished should show
                // again.
                activity.selectedItems.remove(activity.photoAdapter.items.get(i));
                activity.processedCount++;
                // Counted and posted once per checked item, so the bar ends at selectedCount.
                handler.post(new DeleteProgressUpdate(this));
            }
        }
        handler.post(new DeleteFinished(this));
    }
}

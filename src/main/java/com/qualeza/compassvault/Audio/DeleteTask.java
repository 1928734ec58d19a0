/*
 * Deletes the selected files on a worker thread and reports to the main thread through the given
 * Handler. For each selected row it deletes the file, removes the row's entry from the activity's
 * staging list, raises progressCount and posts a DeleteProgressUpdater. A DeleteFinisher is posted
 * once the loop ends.
 */
package com.qualeza.compassvault.Audio;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

class DeleteTask implements Runnable {
    final AudioHiddenActivity activity;
    final Handler handler;
    final ProgressBar bar;
    final TextView counter;
    final TextView percent;
    final AlertDialog dialog;

    DeleteTask(AudioHiddenActivity activity, Handler handler, ProgressBar bar, TextView counter, TextView percent, AlertDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.bar = bar;
        this.counter = counter;
        this.percent = percent;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.progressCount = 0;
        // Rows are never removed from adapter.items here, only from the staging copy, so the
        // indexes stay valid through the loop.
        for (int i = 0; i < activity.adapter.items.size(); i++) {
            if (activity.adapter.items.get(i).getStatus() == View.VISIBLE) {
                File file = new File(activity.adapter.items.get(i).getPath());
                String fileName = file.getName();

                if (file.exists()) file.delete();
                else {

                    // If the stored path no longer exists, the same name without .lock in the same
                    // folder is deleted instead, which matches the rename done by shareFiles.
                    if (fileName.length() > 5 && fileName.substring(fileName.length() - 5).equalsIgnoreCase(".lock")) {
                        fileName = fileName.substring(0, fileName.length() - 5);
                    }

                    file = new File(file.getParent(), fileName);
                    file.delete();
                }
                activity.selectedItems.remove(activity.adapter.items.get(i));
                activity.progressCount++;
                handler.post(new DeleteProgressUpdater(this));
            }
        }
        handler.post(new DeleteFinisher(this));
    }
}

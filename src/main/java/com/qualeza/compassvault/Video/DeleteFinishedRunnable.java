/*
 * Runs on the main thread after DeleteVideosTask's loop ends: it closes the progress dialog, gives
 * the adapter the items the task left in videoList, shows the empty hint when none remain, and
 * leaves selection mode.
 */
package com.qualeza.compassvault.Video;

import android.view.View;

/**
 * Closes the progress dialog and refreshes the video list after deletion.
 */
class DeleteFinishedRunnable implements Runnable {

    final DeleteVideosTask task;

    DeleteFinishedRunnable(DeleteVideosTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task.dialog != null && task.dialog.isShowing()) {
                task.dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        task.activity.adapter.setItems(task.activity.videoList);
        // videoList is cleared only after setItems has received it, so this order must stay.
        task.activity.videoList.clear();
        if (task.activity.adapter.items.size() == 0) {
            task.activity.emptyView.setVisibility(View.VISIBLE);
            task.activity.emptyView.setText("Tap on (+) button to hide videos");
        }
        task.activity.exitSelectionMode();
        task.activity.invalidateOptionsMenu();
    }
}

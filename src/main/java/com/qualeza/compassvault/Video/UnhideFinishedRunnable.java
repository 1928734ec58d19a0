/*
 * Main-thread step posted after UnhideVideosTask's loop: it closes the progress dialog, hands the
 * moved paths to the media scanner, and refreshes the grid from the items the task left in
 * videoList, as the delete flow does.
 */
package com.qualeza.compassvault.Video;

import android.view.View;

/**
 * Closes the progress dialog and refreshes the video list after unhiding.
 */
class UnhideFinishedRunnable implements Runnable {

    final UnhideVideosTask task;

    UnhideFinishedRunnable(UnhideVideosTask task) {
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
        // Needs pendingScanPaths, which runUnhideWithProgress creates before the task starts.
        task.activity.scanMediaFiles();
        task.activity.adapter.setItems(task.activity.videoList);
        task.activity.videoList.clear();
        if (task.activity.adapter.items.size() == 0) {
            task.activity.emptyView.setVisibility(View.VISIBLE);
            task.activity.emptyView.setText("Tap on (+) button to hide videos");
        }
        task.activity.exitSelectionMode();
        task.activity.invalidateOptionsMenu();
    }
}

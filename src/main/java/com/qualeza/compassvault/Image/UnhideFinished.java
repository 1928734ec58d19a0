/*
 * Runs on the main thread after UnhideTask's loop. It closes the progress dialog, sends the target
 * paths to the media scanner, shows the items that were not moved and leaves selection mode.
 */
package com.qualeza.compassvault.Image;

import android.view.View;

class UnhideFinished implements Runnable {
    final UnhideTask task;

    UnhideFinished(UnhideTask task) {
        this.task = task;
    }

    public void run() {
        try {
            if (task.progressDialog != null && task.progressDialog.isShowing()) {
                task.progressDialog.dismiss();
            }
        } catch (Exception unused) {
        }
        ImageHiddenActivity activity = task.activity;
        // scannedPaths is complete by now because this runnable is posted after the loop.
        activity.scanMediaStore();
        PhotoAdapter photoAdapter = activity.photoAdapter;
        // Holds the unchecked items plus any whose move failed.
        photoAdapter.setItems(activity.selectedItems);
        activity.selectedItems.clear();
        if (photoAdapter.items.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.emptyView.setText("Tap on (+) button to hide photos");
        }
        activity.exitSelectionMode();
        activity.invalidateOptionsMenu();
    }
}

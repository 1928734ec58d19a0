/*
 * Runs on the main thread after DeleteTask's loop. It closes the progress dialog, shows the items
 * that were not deleted and leaves selection mode.
 */
package com.qualeza.compassvault.Image;

import android.view.View;

class DeleteFinished implements Runnable {
    final DeleteTask task;

    DeleteFinished(DeleteTask task) {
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
        PhotoAdapter photoAdapter = activity.photoAdapter;
        // Before the delete, selectedItems held every grid item, and DeleteTask removed each
        // deleted one from it, so it now lists only the items that remain.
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

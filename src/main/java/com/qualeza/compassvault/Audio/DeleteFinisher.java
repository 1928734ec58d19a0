/*
 * Runs on the main thread after DeleteTask. It closes the progress dialog, makes the rows left in
 * selectedItems the adapter's list, shows the empty view if none remain and leaves selection mode.
 */
package com.qualeza.compassvault.Audio;

import android.view.View;

class DeleteFinisher implements Runnable {
    final DeleteTask task;

    DeleteFinisher(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        try {
            if (task.dialog != null && task.dialog.isShowing()) task.dialog.dismiss();
        } catch (Exception ignored) {
        }

        task.activity.adapter.setItems(task.activity.selectedItems);
        task.activity.selectedItems.clear();
        if (task.activity.adapter.items.size() == 0) {
            task.activity.emptyView.setVisibility(View.VISIBLE);
        }
        task.activity.exitSelectionMode();
        task.activity.invalidateOptionsMenu();

    }
}

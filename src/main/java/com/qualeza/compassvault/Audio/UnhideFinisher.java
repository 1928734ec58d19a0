/*
 * Runs on the main thread after UnhideTask. It closes the dialog, sends the new paths to the media
 * scanner, makes the rows left in selectedItems the adapter's list, shows the empty view if none
 * remain and leaves selection mode.
 */
package com.qualeza.compassvault.Audio;

import android.view.View;

class UnhideFinisher implements Runnable {

    final UnhideTask task;

    UnhideFinisher(UnhideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task.dialog != null && task.dialog.isShowing()) task.dialog.dismiss();
        } catch (Exception e) {
        }
        task.activity.scanUnhiddenFiles();
        task.activity.adapter.setItems(task.activity.selectedItems);
        task.activity.selectedItems.clear();
        if (task.activity.adapter.items.size() == 0) {
            task.activity.emptyView.setVisibility(View.VISIBLE);
        }
        task.activity.exitSelectionMode();
        task.activity.invalidateOptionsMenu();
    }
}

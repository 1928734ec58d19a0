/*
 * Posted to the main thread after each deletion, it shows processedCount against selectedCount on
 * the bar and on both labels.
 */
package com.qualeza.compassvault.Image;

class DeleteProgressUpdate implements Runnable {
    final DeleteTask task;

    DeleteProgressUpdate(DeleteTask task) {
        this.task = task;
    }

    public void run() {
        try {
            ImageHiddenActivity activity = task.activity;
            task.progressBar.setProgress(activity.processedCount);
            task.counterView.setText(activity.processedCount + "/" + activity.selectedCount);
            // Integer percent: 3 of 8 gives 37. A selectedCount of 0 throws, and the catch leaves
            // the labels as they were.
            int percent = (activity.processedCount * 100) / activity.selectedCount;
            task.percentView.setText(percent + "%");
        } catch (Exception ex) {}
    }
}

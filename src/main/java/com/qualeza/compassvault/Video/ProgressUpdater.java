/*
 * Shows lock progress on the main thread: it sets the bar, the "done/selected" counter and the
 * percentage from the activity's current counts.
 */
package com.qualeza.compassvault.Video;

class ProgressUpdater implements Runnable {
    private final LockVideosTask task;

    ProgressUpdater(LockVideosTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.progressBar.setProgress(task.activity.processedCount);
            task.counterText.setText(task.activity.processedCount + "/" + task.activity.selectedCount);
            // Integer division truncates: 3 of 8 done gives 300 / 8 = 37%.
            int percentage = (task.activity.processedCount * 100) / task.activity.selectedCount;
            task.percentText.setText(percentage + "%");
        } catch (Exception e) {
            // Intentionally ignore
        }
    }
}

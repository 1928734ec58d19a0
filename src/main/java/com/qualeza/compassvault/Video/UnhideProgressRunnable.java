/*
 * Posted once per unhidden item, it shows processedCount against selectedCount on the bar, the
 * counter and the percent text; it reads the count when it runs, not when it was posted.
 */
package com.qualeza.compassvault.Video;

/**
 * Updates the progress dialog after each video is unhidden.
 */
class UnhideProgressRunnable implements Runnable {

    final UnhideVideosTask task;

    UnhideProgressRunnable(UnhideVideosTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.progressBar.setProgress(task.activity.processedCount);
            task.counterView.setText(task.activity.processedCount + "/" + task.activity.selectedCount);
            // Integer division, so 3 of 7 gives 300 / 7 = 42%.
            int percent = task.activity.processedCount * 100 / task.activity.selectedCount;
            task.percentView.setText(percent + "%");
        } catch (Exception ignored) {
        }
    }
}

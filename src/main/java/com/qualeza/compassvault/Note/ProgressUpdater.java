/*
 * Shows deletion progress on the main thread, using the activity's deletedCount and selectedCount.
 */
package com.qualeza.compassvault.Note;

class ProgressUpdater implements Runnable {
    final DeleteNotesTask task;

    ProgressUpdater(DeleteNotesTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        try {
            task.progressBar.setProgress(task.activity.deletedCount);
            task.counterText.setText(task.activity.deletedCount + "/" + task.activity.selectedCount);
            // Integer percentage; for example, 2 of 3 gives 66. With selectedCount at zero the
            // division throws, and the catch skips the percent text.
            int percentage = (100 * task.activity.deletedCount) / task.activity.selectedCount;
            task.percentText.setText(percentage + "%");
        } catch (Exception e){

        }
    }
}

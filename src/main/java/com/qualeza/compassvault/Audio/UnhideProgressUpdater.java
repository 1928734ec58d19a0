/*
 * Posted after each moved file to show done/total and an integer percentage from the activity's
 * shared counters. The unhide dialog opens only when selectedCount is above 0.
 */
package com.qualeza.compassvault.Audio;

class UnhideProgressUpdater implements Runnable{
final  UnhideTask task;

    UnhideProgressUpdater(UnhideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.bar.setProgress(task.activity.progressCount);
            task.counter.setText(task.activity.progressCount + "/" + task.activity.selectedCount);
            int percentVal = (task.activity.progressCount * 100) / task.activity.selectedCount;
            task.percent.setText(percentVal + "%");
        } catch (Exception e) {
        }
    }
}

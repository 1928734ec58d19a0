/*
 * Final step of a lock run, posted to the main thread after every selected video has been handled:
 * closes the progress dialog, rescans the moved paths and leaves the activity.
 */
package com.qualeza.compassvault.Video;

class CompletionRunnable implements Runnable {
    private final LockVideosTask task;

    CompletionRunnable(LockVideosTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task.progressDialog != null && task.progressDialog.isShowing()) {
                task.progressDialog.dismiss();
            }
        } catch (Exception e1) {
            // Intentionally ignore
        }

        // This must run before finish, because it reads movedPaths from the activity that is about
        // to close.
        task.activity.rescanMedia();

        task.activity.selectedCount = 0;
        task.activity.finish();
    }
}

/*
 * Runs on the main thread once DeleteNotesTask finishes. It closes the progress dialog and gives
 * the adapter the notes that remain, showing the empty text when none are left. It then leaves
 * select mode, clears the shared list and closes the note database.
 */
package com.qualeza.compassvault.Note;

import android.view.View;

class DeleteFinisher implements Runnable {
    final DeleteNotesTask task;

    DeleteFinisher(DeleteNotesTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        try {
            if (task.progressDialog != null && task.progressDialog.isShowing()) {
                task.progressDialog.dismiss();
            }
        } catch (Exception x) {
        }

        task.activity.adapter.setNotes(task.activity.notes);

        if (task.activity.notes.size() == 0) {
            task.activity.emptyText.setVisibility(View.VISIBLE);
            task.activity.invalidateOptionsMenu();
        }

        task.activity.exitSelectMode();

        task.activity.notes.clear();

        task.activity.noteDatabase.close();
    }
}

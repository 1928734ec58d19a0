/*
 * Deletes each note the adapter marks as selected, on a background thread, from the store that
 * AppUtils.isDummyMode selects and from the activity's notes list. After each deletion it posts a
 * ProgressUpdater to the main-thread handler, and after the loop a DeleteFinisher. Both of these
 * read the counters it keeps on the activity.
 */
package com.qualeza.compassvault.Note;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import utils.AppUtils;

class DeleteNotesTask implements Runnable {
    final NoteListActivity activity;
    final Handler handler;
    final ProgressBar progressBar;
    final TextView counterText;
    final TextView percentText;
    final AlertDialog progressDialog;

    DeleteNotesTask(NoteListActivity activity, Handler handler, ProgressBar progressBar, TextView counterText,
            TextView percentText, AlertDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterText = counterText;
        this.percentText = percentText;
        this.progressDialog = progressDialog;
    }
    @Override
    public void run() {

        // Reset before the loop so ProgressUpdater counts from zero; for example, 3 selected notes
        // post updates for 1, 2 and 3.
        activity.deletedCount = 0;

        for (int i = 0; i < activity.adapter.items.size(); i++){

            if (activity.adapter.items.get(i).getSelectState() == View.VISIBLE){
                if (AppUtils.isDummyMode){
                    activity.noteDatabase.deleteDummyNote(String.valueOf(activity.adapter.items.get(i).getId()));
                } else {
                    activity.noteDatabase.deleteLocalNote(String.valueOf(activity.adapter.items.get(i).getId()));
                }

                activity.notes.remove(activity.adapter.items.get(i));

                activity.deletedCount++;

                handler.post(new ProgressUpdater(this));
            }
        }

        handler.post(new DeleteFinisher(this));
    }
}

/*
 * Moves each selected file out of the vault folder into activity.unhideFolderPath on a worker
 * thread, dropping a trailing .lock from its name. Each move removes the row from the staging
 * list, records the target path for the media scanner, raises progressCount and posts an
 * UnhideProgressUpdater. An UnhideFinisher is posted once the loop ends.
 */
package com.qualeza.compassvault.Audio;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

class UnhideTask implements Runnable {
    final AudioHiddenActivity activity;
    final Handler handler;
    final ProgressBar bar;
    final TextView counter;
    final TextView percent;
    final AlertDialog dialog;

    UnhideTask(AudioHiddenActivity activity, Handler handler, ProgressBar bar, TextView counter, TextView percent, AlertDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.bar = bar;
        this.counter = counter;
        this.percent = percent;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.progressCount = 0;
        for (int i = 0; i < activity.adapter.items.size(); i++) {
            if (activity.adapter.items.get(i).getStatus() == View.VISIBLE) {
                String filePath = activity.adapter.items.get(i).getPath();
                File file = new File(filePath);
                String fileNameFull = file.getName();

                String fileName;


                if (fileNameFull.length() > 5 && fileNameFull.substring(fileNameFull.length() - 5).equalsIgnoreCase(".lock")) {
                    fileName = fileNameFull.substring(0, fileNameFull.length() - 5);
                } else fileName = fileNameFull;

                File unhideFolder = new File(activity.unhideFolderPath);
                // mkdir creates only the last folder level, so a missing parent folder is not
                // created.
                if (!unhideFolder.exists()) {
                    unhideFolder.mkdir();
                }

                // Prefix a counter until the target name is free
                String newFilePath = unhideFolder + "/" + fileName;
                int c = 1;
                // Candidates are the bare name, then "1name" up to "499name". For example, with
                // "song.mp3" and "1song.mp3" already taken, the file becomes "2song.mp3". After
                // 499 tries the loop stops and keeps the last candidate.
                while (c < 500 && new File(newFilePath).exists()) {
                    newFilePath = unhideFolder + "/" + c + fileName;
                    c++;
                }
                File newFile = new File(newFilePath);

                File oldFile = new File(activity.adapter.items.get(i).getPath());
                // If the stored path is gone, the same name without .lock in the same folder is
                // used, which matches the rename done by shareFiles.
                if (!oldFile.exists()) {
                    String name = oldFile.getName();
                    if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock"))
                        name = name.substring(0, name.length() - 5);
                    oldFile = new File(oldFile.getParent(), name);

                }

                try {
                    // On IOException the copy-then-delete fallback is tried instead. Either way,
                    // the row leaves the staging list and is counted, so it drops out of the list.
                    org.apache.commons.io.FileUtils.moveFile(oldFile, newFile);
                    activity.selectedItems.remove(activity.adapter.items.get(i));
                } catch (IOException e) {
                    activity.moveFile(oldFile, newFile);
                    activity.selectedItems.remove(activity.adapter.items.get(i));
                }


                activity.scannedPaths.add(newFilePath);
                activity.progressCount++;
                handler.post(new UnhideProgressUpdater(this));
            }
        }

        handler.post(new UnhideFinisher(this));
    }
}

/*
 * Background loop that moves each selected item (state View.VISIBLE) into the folder in
 * activity.unhidePath under its name without .lock, posting a progress runnable per item and a
 * finish runnable after the loop. An item leaves videoList only when its source is gone afterward,
 * so items whose move failed stay listed once UnhideFinishedRunnable gives the list back to the
 * adapter.
 */
package com.qualeza.compassvault.Video;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Unhides the selected videos on a background thread.
 */
class UnhideVideosTask implements Runnable {

    final VideosHiddenActivity activity;
    final Handler handler;
    final ProgressBar progressBar;
    final TextView counterView;
    final TextView percentView;
    final AlertDialog dialog;

    UnhideVideosTask(VideosHiddenActivity activity,
                     Handler handler,
                     ProgressBar progressBar,
                     TextView counterView,
                     TextView percentView,
                     AlertDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterView = counterView;
        this.percentView = percentView;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        activity.processedCount = 0;

        for (int i = 0; i < activity.adapter.items.size(); i++) {
            if (activity.adapter.items.get(i).getState() == View.VISIBLE) {
                String path = activity.adapter.items.get(i).getPath();
                String name = new File(path).getName();
                // E.g. holiday.mp4.lock becomes holiday.mp4; a name that is exactly .lock is too
                // short to be stripped.
                if (name.length() > 5 && name.substring(name.length() - 5)
                        .equalsIgnoreCase(".lock")) {
                    name = name.substring(0, name.length() - 5);
                }

                File dir = new File(activity.unhidePath);
                if (!dir.exists()) {
                    // mkdir creates only the last folder level.
                    dir.mkdir();
                }

                path = dir + "/" + name;

                // Prefix a number while the target name is already taken
                int count = 1;
                // The prefix replaces the previous one rather than stacking: if clip.mp4 is taken
                // it tries 1clip.mp4, then 2clip.mp4, and the search gives up after prefix 499.
                while (count < 500 && new File(path).exists()) {
                    path = dir + "/" + count + name;
                    count++;
                }

                // Same fallback as deletion: if the item's path is gone, the source is taken under
                // its name without .lock.
                File from = new File(activity.adapter.items.get(i).getPath());
                if (!from.exists()) {
                    String fromName = from.getName();
                    if (fromName.length() > 5 && fromName
                            .substring(fromName.length() - 5)
                            .equalsIgnoreCase(".lock")) {
                        fromName = fromName.substring(0, fromName.length() - 5);
                    }
                    from = new File(from.getParent(), fromName);
                }
                File to = new File(path);

                try {
                    FileUtils.moveFile(from, to);
                    // Removing from videoList rather than adapter.items keeps index i valid.
                    activity.videoList.remove(activity.adapter.items.get(i));
                } catch (IOException e) {
                    // On IOException it falls back to copying the bytes and then deleting the
                    // source. A failed copy keeps the source, and its item stays listed.
                    activity.moveFileSafely(from, to);
                    if (!from.exists()) activity.videoList.remove(activity.adapter.items.get(i));
                }

                // Queued for scanning and counted even when both move attempts failed.
                activity.pendingScanPaths.add(path);
                activity.processedCount++;
                handler.post(new UnhideProgressRunnable(this));
            }
        }

        handler.post(new UnhideFinishedRunnable(this));
    }
}

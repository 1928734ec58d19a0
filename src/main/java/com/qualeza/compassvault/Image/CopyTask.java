/*
 * Moves every ticked image of the activity's list into AppUtils.folderPath under a ".lock" name,
 * running off the main thread and posting progress to the main thread after each image. It reads
 * and writes the activity's images, copiedCount, selectedCount and copiedPaths fields. A final
 * post closes the dialog, finishes the activity and rescans the moved paths.
 */
package com.qualeza.compassvault.Image;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import utils.AppUtils;

class CopyTask implements Runnable {
    final ImageAlbumsActivity activity;
    final Handler handler;
    final ProgressBar progressBar;
    final TextView counterText;
    final TextView percentText;
    final AlertDialog progressDialog;

    CopyTask(ImageAlbumsActivity activity, Handler handler, ProgressBar progressBar, TextView progressCounterText, TextView progressPercentageCounterText, AlertDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.counterText = progressCounterText;
        this.percentText = progressPercentageCounterText;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // The count restarts at zero so progress reflects only this run.
        activity.copiedCount = 0;
        for (int i = 0; i < activity.images.size(); i++) {
            if (activity.images.get(i).getTickVisibility() == View.VISIBLE) {
                String name = new File(activity.images.get(i).getPath()).getName();
                // The target name keeps the whole source name, so "a.jpg" becomes "a.jpg.lock".
                String outputPath = AppUtils.folderPath + "/" + name + ".lock";
                int c = 1;
                // On a clash a counter is prefixed: "1a.jpg.lock", then "2a.jpg.lock", and so on
                // up to c = 499.
                while (c < 500 && (new File(outputPath)).exists()) {
                    outputPath = AppUtils.folderPath + "/" + c + name + ".lock";
                    c++;
                }

                File destFile = new File(outputPath);
                try {
                    FileUtils.moveFile(new File(activity.images.get(i).getPath()), destFile);
                } catch (IOException e) {
                    // If moving fails, copy-then-delete is tried; if that also fails the image is
                    // skipped and neither counted nor recorded.
                    if (!activity.copyFileSafely(new File(activity.images.get(i).getPath()), new File(outputPath))) {
                        continue;
                    }
                }

                // The source path is recorded so scanMediaFiles can rescan it afterwards.
                activity.copiedPaths.add(activity.images.get(i).getPath());
                activity.copiedCount += 1;
                // Views may only be touched on the main thread, so progress is posted there; for 3
                // of 8 images the text reads "3/8" and "37%" (300 / 8 with integer division).
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setProgress(activity.copiedCount);
                            counterText.setText(activity.copiedCount + "/" + activity.selectedCount);
                            int p = (activity.copiedCount * 100) / activity.selectedCount;
                            percentText.setText(p + "%");
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
        // Posted after the loop, so it runs after all progress updates already queued on the same
        // looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                }
                activity.selectedCount = 0;
                activity.finish();
                activity.scanMediaFiles();
            }
        });
    }
}

/*
 * Permission gate in front of CompassActivity: the app continues only once it has storage access.
 * On Android 11 and later that means all-files access; on older versions it means the
 * WRITE_EXTERNAL_STORAGE runtime permission. The check runs on creation, on the Allow button and
 * after a runtime permission result, and on Android 11+ on every resume, since that grant is made
 * on a system settings screen the user returns from. Whenever access is present, CompassActivity
 * is started and this screen is finished, so back cannot return to it.
 */
package com.qualeza.compassvault;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import utils.StoragePermissionRequester;

public class WelcomeActivity extends MasterActivity implements View.OnClickListener {


    Button allowButton;

    /**
     * Silent check at creation: if access is already held the user moves straight on; otherwise
     * nothing is shown and the screen waits for the Allow button.
     */
    private void checkPermissionAndProceed() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                Intent i = new Intent(this,CompassActivity.class);
                startActivity(i);
                finish();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                    == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(this,CompassActivity.class);
                startActivity(i);
                finish();
            } 
        }
    }

    /**
     * Sends the user to the system all-files access screen for this package. If that intent
     * throws, it falls back to the general all-files access list, where the user must find the
     * app.
     */
    private void showAllFilesAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppDialog);
        builder.setTitle("Necessary Permission");
        builder.setMessage("As per google system api upgrade, you need to authorize the permission to  ACCESS TO ALL FILES. " +
                "Permission required for hiding and managing your hidden files, no other use of this permission.");
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton("cancel",null);
        builder.show();
    }


    /**
     * Reached only after a denied request the system will no longer prompt for, so the app details
     * page is the user's remaining route.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppDialog);
        builder.setTitle("Necessary Permission");
        builder.setMessage("Turn on Storage permission from settings for use Compass vault app");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openAppSettings();
            }
        });
        builder.setNegativeButton("cancel",null);
        builder.show();
    }


    /**
     * Explains the need first and starts the runtime request only when the user taps Allow; the
     * result arrives in onRequestPermissionsResult.
     */
    private void showStoragePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppDialog);
        builder.setTitle("Necessary Permission");
        builder.setMessage("You need to authorize the permission to Storage Permission required for hiding and managing your hidden files.");
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StoragePermissionRequester requester = new StoragePermissionRequester(WelcomeActivity.this);
                requester.request();
            }
        });
        builder.setNegativeButton("cancel",null);
        builder.show();
    }

    private void bindViews() {
        allowButton=findViewById(R.id.btnWelcomeActivityAllow);
    }

    /**
     * Opens the details page in a new task and finishes and removes this task, so returning from
     * settings does not come back to this screen.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + WelcomeActivity.this.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAndRemoveTask();
    }

    private void setListeners() {
        allowButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnWelcomeActivityAllow) {

                // Same branch as checkPermissionAndProceed, except that a missing grant opens an
                // explanation dialog instead of doing nothing.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {

                        if (Environment.isExternalStorageManager()) {
                            Intent i = new Intent(this,CompassActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            showAllFilesAccessDialog();
                        }

                } else {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent i = new Intent(this,CompassActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        showStoragePermissionDialog();
                    }
                }
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        bindViews();
        checkPermissionAndProceed();
        setListeners();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 123 is handled, and the grant is read back through ContextCompat
            // rather than from grantResults. On denial, a false rationale flag, which the system
            // reports once it will no longer show its own prompt, leads to the settings dialog.
            // Otherwise nothing happens and Allow can be tapped again.
            case 123: {
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(this,CompassActivity.class);
                    startActivity(i);
                    finish();
                }  else {
                 if (!ActivityCompat.shouldShowRequestPermissionRationale(this,"android.permission.WRITE_EXTERNAL_STORAGE")) {
                     showSettingsDialog();
                }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before Android 11 no check is needed here, because that result comes through
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {

            if (Environment.isExternalStorageManager()) {
                Intent i = new Intent(this,CompassActivity.class);
                startActivity(i);
                finish();
            }
        }
    }
}

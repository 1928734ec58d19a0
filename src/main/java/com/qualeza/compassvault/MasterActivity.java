/*
 * Base activity that closes the whole app task when the home or recent-apps key is pressed.
 * onCreate registers an inner receiver for the close-system-dialogs broadcast, and onDestroy
 * unregisters it. When the broadcast's reason extra is homekey or recentapps, the receiver clears
 * the shared AppUtils flags. It then calls finishAndRemoveTask on the activity that registered it,
 * so each subclass screen shuts itself down.
 */
package com.qualeza.compassvault;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import utils.AppUtils;

public class MasterActivity extends AppCompatActivity {

     HomeKeyReceiver screenOffReceiver;
     IntentFilter receiverFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Home and Recent app button click listener
        screenOffReceiver = new HomeKeyReceiver();
        receiverFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // From API 26 the overload with an export flag is used; earlier versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(screenOffReceiver, receiverFilter, Context.RECEIVER_EXPORTED);
        } else registerReceiver(screenOffReceiver, receiverFilter);
    }



    class HomeKeyReceiver extends BroadcastReceiver {

        final String reasonKey = "reason";
        final String homeKeyValue = "homekey";
        final String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                // Broadcasts without a reason extra, or with any other reason, are ignored.
                if (reason != null) {
                    if (reason.equals(homeKeyValue) || reason.equals(recentAppsValue)) {
                        AppUtils.isUnlocked = false;
                        AppUtils.isActive = false;
                        AppUtils.isRunning = false;
                        MasterActivity.this.finishAndRemoveTask();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Exceptions from unregistering, such as when the receiver was never registered, are
        // swallowed so that super.onDestroy always runs.
        try {
            unregisterReceiver(screenOffReceiver);
        }catch (Exception e){
            // do nothing
        }
        super.onDestroy();
    }

}

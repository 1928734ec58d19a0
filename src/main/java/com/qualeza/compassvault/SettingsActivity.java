/*
 * Settings screen for a biometric-or-device-credential lock, the pincode and fake-pincode screens,
 * rating, sharing, the privacy policy page, and resetting the stored video player value. onCreate
 * binds the views, copies the saved finger-lock flag into the switch, and only then attaches
 * listeners. Every row click is routed through onClick, and every switch change passes through the
 * biometric check before anything is written to PrefsStore. The prefs field is assigned while the
 * switch state is restored, so that step must come before setListeners.
 */
package com.qualeza.compassvault;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;

import utils.AppUtils;
import utils.PrefsStore;

public class SettingsActivity extends MasterActivity implements View.OnClickListener {

    /**
     * Clickable rows, each routed by its view id in onClick, so a new row needs both a binding in
     * bindViews and a branch there.
     */
    RelativeLayout fingerLockLayout,changePasscodeLayout,setFakePasscodeLayout,rateUsLayout
            ,shareAppLayout,privacyPolicyLayout,videoPlayerLayout;
    Switch fingerLockSwitch;
    Toolbar toolbar;
    /**
     * Assigned in restoreFingerLockState, not bindViews. The switch listener and the video-player
     * branch of onClick both read it, so it is null until that method has run.
     */
    PrefsStore prefs;



    /**
     * Runs before any listener is attached, so setting the switch here neither triggers the
     * biometric check nor rewrites the stored flag.
     */
    private void restoreFingerLockState() {
        prefs= PrefsStore.getInstance(this);
        boolean isFingerLockOn = prefs.getBoolean(PrefsStore.KEY_FINGER_LOCK,false);
        fingerLockSwitch.setChecked(isFingerLockOn);
    }

    private void bindViews() {
        toolbar=findViewById(R.id.toolbarSetting);
        setSupportActionBar(toolbar);
        fingerLockLayout=findViewById(R.id.rlFingerLock);
        changePasscodeLayout=findViewById(R.id.rlChangePasscode);
        setFakePasscodeLayout=findViewById(R.id.rlSetFakePasscode);
        rateUsLayout=findViewById(R.id.rlRateUs);
        shareAppLayout=findViewById(R.id.rlShareApp);
        fingerLockSwitch=findViewById(R.id.swFingerLock);
        privacyPolicyLayout=findViewById(R.id.rlPrivacyPolicy);
        videoPlayerLayout=findViewById(R.id.rlvideoplayer);

    }


    /**
     * Opens the policy page in whatever app handles a web link. The first attempt asks for a
     * separate, history-free document task. If no activity accepts it, the same link is retried as
     * a plain view intent, and the user gets a toast only when that also finds no handler.
     */
    private void openPrivacyPolicy() {
        Uri uri = Uri.parse("https://docs.example/privacy-policy");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags (Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://docs.example/privacy-policy")));
            } catch (ActivityNotFoundException e2) {
                AppUtils.showToast(this, "No app found to open the link");
            }
        }
    }




    /**
     * Every row shares this activity as its click handler. The finger-lock switch is wired only on
     * Android 9 and later; on older versions the whole row is hidden, so the lock cannot be
     * toggled there.
     */
    private void setListeners() {
        fingerLockLayout.setOnClickListener(this);
        changePasscodeLayout.setOnClickListener(this);
        setFakePasscodeLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        videoPlayerLayout.setOnClickListener(this);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            fingerLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    BiometricManager biometricManager = BiometricManager.from(SettingsActivity.this);
                    // The lock is offered when the device can authenticate with a weak biometric
                    // or the screen-lock credential. Only BIOMETRIC_SUCCESS writes the switch
                    // position to KEY_FINGER_LOCK. Every error result forces the switch back off
                    // and leaves the stored flag as it was; for example,
                    // BIOMETRIC_ERROR_NONE_ENROLLED turns the switch off and keeps the previous
                    // preference.
                    switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
                        case BiometricManager.BIOMETRIC_SUCCESS:
                            if (isChecked) {
                              prefs.putBoolean(PrefsStore.KEY_FINGER_LOCK,true);
                            }
                            else {
                                prefs.putBoolean(PrefsStore.KEY_FINGER_LOCK,false);
                            }
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                            // Reverting the switch runs this listener again with isChecked false,
                            // and that pass hits the same error case, so the reverted state is not
                            // saved either.
                            fingerLockSwitch.setChecked(false);
                            AppUtils.showToast(SettingsActivity.this,"No hardware found");

                            break;
                        case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                            fingerLockSwitch.setChecked(false);
                            AppUtils.showToast(SettingsActivity.this,"Hardware not available");

                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                            fingerLockSwitch.setChecked(false);
                            AppUtils.showToast(SettingsActivity.this,"Please first add your finger from your phone setting");

                            break;
                        // Any status not named above is treated as unavailable: the switch is
                        // turned off silently, with no toast and no write.
                        default:
                            fingerLockSwitch.setChecked(false);
                            break;
                    }

                }
            });
        }else {
            fingerLockLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Tries the store's web page first. The market: intent, prepared with its task flags, is used
     * only when no activity can handle the web link.
     */
    private void openRateUs() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(goToMarket);
        }
    }

    /**
     * Shares plain text through the system chooser: the app's tagline plus its store page built
     * from the package name. Any failure while starting the chooser is ignored.
     */
    private void shareApp() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String shareBody ="Compass vault - Hide photos & videos."+"\n\n" +
                    "https://play.google.com/store/apps/details?id="
                    + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sendIntent,"Share With"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the row flips the switch, which fires the switch listener on Android 9 and
        // later. The biometric check and the preference write therefore happen there, not here.
        if (id == R.id.rlFingerLock) {
            if (fingerLockSwitch.isChecked()) {
                fingerLockSwitch.setChecked(false);
            }
            else {
                fingerLockSwitch.setChecked(true);
            }
        } else if (id == R.id.rlChangePasscode) {
            Intent changePincodeIntent = new Intent(SettingsActivity.this,ChangePincodeActivity.class);
            startActivity(changePincodeIntent);
        } else if (id == R.id.rlSetFakePasscode) {
            Intent setDummyPasscodeIntent = new Intent(this,SetDummyPincodeActivity.class);
            startActivity(setDummyPasscodeIntent);
        } else if (id == R.id.rlRateUs) {
            openRateUs();
        } else if (id == R.id.rlShareApp) {
            shareApp();
        } else if (id == R.id.rlPrivacyPolicy) {
            openPrivacyPolicy();
        } else if (id == R.id.rlvideoplayer) {
            // Resets the stored video player value to -1 and confirms with a toast; nothing else
            // on this screen reads that key.
            prefs.putInt(PrefsStore.KEY_VIDEO_PLAYER,-1);
            AppUtils.showToast(this,"cleared");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        bindViews();
        restoreFingerLockState();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back. Super is still called afterwards, and its return
        // value is the one reported.
        int id = item.getItemId();
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}

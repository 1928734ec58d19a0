/*
 * Shows a working compass screen that doubles as the entry point to the vault. A CompassSensor is
 * given the compass image and direction text views and is started and stopped with the activity
 * lifecycle. A long press on openLockView opens SignupActivity when no registration flag is
 * stored, and LoginActivity otherwise. On first run a hint dialog is shown; after registration,
 * AppUtils.setup and start run instead.
 */
package com.qualeza.compassvault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.appnext.base.Appnext;

import app.sensor.CompassSensor;
import utils.AppUtils;
import utils.PrefsStore;

public class CompassActivity extends MasterActivity implements View.OnLongClickListener {

    TextView degreeText;
    private View openLockView;
    private CompassSensor compassSensor;
    PrefsStore prefs;

    private void initPlaceholder(){

    }

    private void bindLongClick(){
        openLockView.setOnLongClickListener(CompassActivity.this);
    }

    private void bindViews(){
        // Assigns the sensor's view fields directly, so compassSensor must already be constructed.
        // degreeText and directionText refer to the same view.
        compassSensor.compassImage = this.findViewById(R.id.iv_front_image);
        compassSensor.directionText = this.findViewById(R.id.tvDegree);
        openLockView = this.findViewById(R.id.openLockView);
        degreeText = findViewById(R.id.tvDegree);
    }

    @Override
    public void onBackPressed() {
        // Clears the shared AppUtils flags before removing the whole task, the same steps
        // MasterActivity takes on the home or recents key.
        AppUtils.isUnlocked = false;
        AppUtils.isActive = false;
        AppUtils.isRunning = false;
        finishAndRemoveTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compass);
        prefs = PrefsStore.getInstance(this);

        compassSensor = new CompassSensor(this);

        bindViews();
        initPlaceholder();
        bindLongClick();

        Appnext.init(this);

        if (!prefs.getBoolean(PrefsStore.KEY_REGISTERED, false)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(CompassActivity.this, R.style.AppDialog);
            builder.setView(getLayoutInflater().inflate(R.layout.layout_hint, null));
            // Not cancelable, so the hint closes only through the GOT IT button, whose null
            // listener just dismisses it.
            builder.setCancelable(false);
            builder.setPositiveButton("GOT IT", null);

            builder.show();

        } else {
            AppUtils.setup(CompassActivity.this);
            AppUtils.start();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.openLockView) {

            if (!prefs.getBoolean(PrefsStore.KEY_REGISTERED, false)) {
                startActivity(new Intent(CompassActivity.this, SignupActivity.class));
            } else {
                startActivity(new Intent(CompassActivity.this, LoginActivity.class));
            }

        }
        // Always consumes the long press.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the start calls in onStart and onResume; either pause or stop ends
        // listening.
        compassSensor.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        compassSensor.startListening();
    }

    @Override
    protected void onStart() {
        super.onStart();
        compassSensor.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        compassSensor.stopListening();
    }
}

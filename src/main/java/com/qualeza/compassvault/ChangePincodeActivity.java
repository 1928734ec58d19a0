/*
 * Lets the user replace the stored real pincode, kept under PrefsStore.KEY_PINCODE. onCreate binds
 * the views, shows the current pincode, attaches the save handler and opens the keyboard on the
 * new-pincode field after a short delay. Pressing save hides the keyboard and runs
 * validateAndSave. That method checks both fields, refuses a value that clashes with the dummy
 * pincode, then writes the new pincode and leaves the screen. showCurrentPincode must run before
 * any save, because that is where prefs is assigned.
 */
package com.qualeza.compassvault;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;
import utils.PrefsStore;

public class ChangePincodeActivity extends MasterActivity implements View.OnClickListener {

    Toolbar toolbar;
    EditText newPincodeInput;
    EditText confirmPincodeInput;
    Button saveButton;
    TextView currentPincodeText;
    PrefsStore prefs;

    private void showCurrentPincode() {
        prefs = PrefsStore.getInstance(ChangePincodeActivity.this);

        String currentPincode = prefs.getString(PrefsStore.KEY_PINCODE, "");
        if (!currentPincode.equals("")) {
            currentPincodeText.setText("Current : " + currentPincode);
        } else currentPincodeText.setVisibility(View.GONE);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbarSettingChangePasscode);
        setSupportActionBar(toolbar);

        newPincodeInput = findViewById(R.id.edtActivityChangePasscodeNew);
        confirmPincodeInput = findViewById(R.id.edtActivityChangePasscodeConfirm);
        saveButton = findViewById(R.id.btnActivityChangePasscodeSave);
        currentPincodeText = findViewById(R.id.tvChangePincodeCurrent);
    }

    /**
     * Checks run in order and only the first one that fails shows a toast. The minimum-length
     * message appears only when both trimmed entries are shorter than 4 characters, so a single
     * short field still goes on to the match check.
     */
    private void validateAndSave() {
        if (newPincodeInput.getText().toString().trim().isEmpty()) {

            AppUtils.showToast(ChangePincodeActivity.this,"Please enter New pincode");

        }else if (confirmPincodeInput.getText().toString().trim().isEmpty()){
            AppUtils.showToast(ChangePincodeActivity.this,"Please enter Confirm pincode");

        }else if (newPincodeInput.getText().toString().trim().length()<4 && confirmPincodeInput.getText().toString().trim().length()<4){
            AppUtils.showToast(ChangePincodeActivity.this,"Please enter minimum 4 digit");

        }else if (newPincodeInput.getText().toString().toString().trim().equalsIgnoreCase(confirmPincodeInput.getText().toString().toString().trim())) {

            String pincode = newPincodeInput.getText().toString().trim();
            String dummyPincode = prefs.getString(PrefsStore.KEY_DUMMY_PINCODE, "null");
            // Cuts the new pincode to the dummy's length, so a new pincode that begins with the
            // dummy is refused. With dummy 1234 and new 12345, the prefix 1234 matches.
            // LoginActivity tests the digits after every keypress and opens the dummy vault as
            // soon as they equal the dummy, so such a real pincode could never be completed.
            if (pincode.length() > dummyPincode.length()){
                pincode = pincode.substring(0, dummyPincode.length());
            }

            if (newPincodeInput.getText().toString().trim().equals(dummyPincode) || pincode.equals(dummyPincode)) {
                AppUtils.showToast(ChangePincodeActivity.this,"Real and Dummy pincode are same");
            }else {
                // Stores the full trimmed entry, not the shortened copy, which is used only for
                // the comparison.
                prefs.putString(PrefsStore.KEY_PINCODE, newPincodeInput.getText().toString().trim());
                AppUtils.showToast(ChangePincodeActivity.this,"Pincode changed");
                // Leaves the screen only on success; after any failure the user stays and can
                // correct the fields.
                onBackPressed();
            }

        } else {
            AppUtils.showToast(ChangePincodeActivity.this,"Pincodes not match");
        }

    }

    private void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Falls back to a fresh View when nothing has focus, so there is always an object to ask
        // for a window token.
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setListeners(){
        saveButton.setOnClickListener(this);
    }

    private void focusPinInput(){
        try {
            // The no-argument Handler posts to the current thread's looper, here the main thread,
            // so the focus and keyboard request run 300 ms after onCreate has returned. Any
            // exception while posting is ignored.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            newPincodeInput.callOnClick();
                            newPincodeInput.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(ChangePincodeActivity.this.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(newPincodeInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    },
                    300);
        }catch (Exception ignore){
            // do nothing
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btnActivityChangePasscodeSave){
            hideKeyboard(ChangePincodeActivity.this);
            validateAndSave();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pincode);
        bindViews();
        showCurrentPincode();
        setListeners();
        focusPinInput();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}

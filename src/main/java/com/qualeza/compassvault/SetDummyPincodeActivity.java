/*
 * Accepts a dummy pincode only if it differs from the saved real pincode and, when shorter, from
 * the real pincode's leading digits. onCreate binds the views, shows or hides the current dummy
 * value, registers the save listener and queues a delayed keyboard request. A successful save
 * closes the screen, and the toolbar's home item also closes it.
 */
package com.qualeza.compassvault;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;
import utils.PrefsStore;

/**
 * Screen for setting a dummy pincode, stored under PrefsStore.KEY_DUMMY_PINCODE apart from the real
 * one. Save clicks arrive through onClick.
 */
public class SetDummyPincodeActivity extends MasterActivity implements View.OnClickListener {

    Toolbar toolbar;
    Button saveButton;
    EditText dummyPasscodeInput;
    TextView currentDummyPincodeText;
    /**
     * This field is set only in showCurrentDummyPincode and is read by onClick, so that call has
     * to stay in onCreate.
     */
    PrefsStore preferenceStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy_pincode);
        // bindViews must run first, because the next two calls use currentDummyPincodeText and
        // saveButton, which are null until it runs.
        bindViews();
        showCurrentDummyPincode();
        setSaveClickListener();
        showKeyboardDelayed();

    }

    private void showCurrentDummyPincode() {
        preferenceStore = PrefsStore.getInstance(this);
        // With no stored value the given default comes back, and that case hides the label.
        String dummyPincode = preferenceStore.getString(PrefsStore.KEY_DUMMY_PINCODE, "");

        if (!dummyPincode.equals("")) {
            currentDummyPincodeText.setText("Current: " + dummyPincode);
        } else {
            currentDummyPincodeText.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbarActivityFakePasscode);
        setSupportActionBar(toolbar);
        saveButton = findViewById(R.id.btnActivityFakePasscodeSave);
        dummyPasscodeInput = findViewById(R.id.edtActivityFakePasscode);
        currentDummyPincodeText = findViewById(R.id.tvDummyPincodeCurrent);
    }

    private void setSaveClickListener() {
        saveButton.setOnClickListener(this);
    }

    private void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When no view has focus, a new unattached View is used so that getWindowToken is not
        // called on null.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showKeyboardDelayed() {
        try {
            // The Handler runs the request 300 ms later on the UI thread that ran onCreate. Any
            // exception while posting is swallowed.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    dummyPasscodeInput.callOnClick();
                    dummyPasscodeInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(dummyPasscodeInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 300);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // The save button is matched with an if.
        if (view.getId() == R.id.btnActivityFakePasscodeSave) {
            hideKeyboard(SetDummyPincodeActivity.this);
            // The checks use the trimmed text: blank input gives the first toast, "12" (length 2)
            // gives the second, and four or more characters go on.
            if (dummyPasscodeInput.getText().toString().trim().length() < 1) {
                AppUtils.showToast(this, "Please enter Dummy Pincode");
            } else if (dummyPasscodeInput.getText().toString().trim().length() < 4) {
                AppUtils.showToast(this, "Please enter minimum 4 digit");
            } else {

                // "null" is the default when no real pincode is stored. With real "123456", dummy
                // "1234" gives tempPass "1234" and is refused, while "1299" passes. "1234567" is
                // not shorter, so tempPass is "123456", only the full match is tested, and it
                // passes.
                String realPass = preferenceStore.getString(PrefsStore.KEY_PINCODE, "null");
                String dummyPassword = dummyPasscodeInput.getText().toString().trim();
                // A shorter dummy pincode must not match the leading digits of the real one
                String tempPass;
                if (dummyPassword.length() < realPass.length()) {
                    tempPass = realPass.substring(0, dummyPassword.length());
                } else {
                    tempPass = realPass;
                }

                if (dummyPasscodeInput.getText().toString().trim().equals(realPass) || dummyPasscodeInput.getText().toString().trim().equals(tempPass)) {
                    Toast.makeText(this, "Dummy and Real Pincode are same", Toast.LENGTH_LONG).show();
                } else {

                    // The trimmed input overwrites any earlier dummy pincode.
                    preferenceStore.putString(PrefsStore.KEY_DUMMY_PINCODE, dummyPasscodeInput.getText().toString().trim());
                    AppUtils.showToast(this, "Dummy Pincode set successfully");

                    // The screen closes only after a save; on rejected input the user stays to
                    // retry.
                    onBackPressed();

                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}

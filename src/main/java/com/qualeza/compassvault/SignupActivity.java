/*
 * Creates the first pincode: the user types it twice, and once both entries pass validation the
 * trimmed value is saved with a registered flag and the vault screen replaces this one. onCreate
 * binds views, loads prefs, wires the button and schedules the keyboard to appear. Tapping the
 * button hides the keyboard before validating.
 */
package com.qualeza.compassvault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import utils.AppUtils;
import utils.PrefsStore;

public class SignupActivity extends MasterActivity implements View.OnClickListener {


    EditText passwordInput,confirmPasswordInput;
    Button signupButton;
    PrefsStore prefs;


    private void initPreferences() {
        prefs=PrefsStore.getInstance(this);
    }



    private void bindViews() {
        passwordInput=findViewById(R.id.edtSignupPassword);
        confirmPasswordInput=findViewById(R.id.edtSignupConfirmPassword);
        signupButton=findViewById(R.id.btnSignup);
    }

    private void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
     * pincode, empty confirmation, mismatch, then fewer than 4 characters. All comparisons use
     * trimmed text, so "1234 " and "1234" match. A mismatch clears both fields, while a too-short
     * match such as "12" and "12" keeps them. Only length is checked, not whether the characters
     * are digits.
     */
    private boolean validateInput() {
        boolean result=false;
        if (passwordInput.getText().toString().trim().length()<1){
            AppUtils.showToast(this,"Please enter Pincode");
        } else if ((confirmPasswordInput.getText().toString().trim().length()<1)) {
            AppUtils.showToast(this,"Please enter confirm Pincode");
        }
        else if (!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
            AppUtils.showToast(this,"Both Pincodes not matched");
            passwordInput.setText(null);
            confirmPasswordInput.setText(null);
        } else if (passwordInput.getText().toString().trim().length() < 4) {
            AppUtils.showToast(this,"Please enter minimum 4 digit");
        }
        else {
           result=true;
        }
        return result;
    }



    private void setListeners() {
        signupButton.setOnClickListener(this);
    }



    /**
     * Saves the trimmed pincode and marks registration complete before moving on. finish removes
     * this screen, so back from the vault does not return to signup.
     */
    private void submit() {
        if (validateInput()) {
            prefs.putString(PrefsStore.KEY_PINCODE,passwordInput.getText().toString().trim());
            prefs.putBoolean(PrefsStore.KEY_REGISTERED,true);
            AppUtils.showToast(this,"Welcome");
            Intent vaultActivity = new Intent(this,VaultActivity.class);
            startActivity(vaultActivity);
            finish();
        }
    }

    /**
     * Waits 300 ms on the handler of the creating thread before focusing the pincode field and
     * asking for the soft keyboard, giving the new window time to attach. Any exception while
     * scheduling is ignored.
     */
    private void showKeyboardDelayed() {
        try {
            Handler handler = new Handler();
            Runnable r=new Runnable() {
                @Override
                public void run() {
                    passwordInput.callOnClick();
                    passwordInput.requestFocus();
                    InputMethodManager lManager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                    lManager.showSoftInput( passwordInput, InputMethodManager.SHOW_IMPLICIT );
                }
            };
            handler.postDelayed(r, 300);
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSignup){
            hideKeyboard(this);
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        bindViews();
        initPreferences();
        setListeners();
        showKeyboardDelayed();
    }
}

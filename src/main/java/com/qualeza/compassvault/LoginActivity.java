/*
 * Unlocks the vault with a digit keypad or, optionally, a biometric prompt. Both stored pincodes
 * are read once in onCreate. Every digit press appends to enteredPincode and compares the whole
 * string with the real pincode and then the dummy. A match sets AppUtils.isDummyMode, which
 * openVault uses to decide whether to count the opening before it starts VaultActivity and
 * finishes this screen. On API 28 and later, with the finger lock preference on, a successful
 * biometric check opens the real vault; the prompt is cancelled when the activity pauses.
 */
package com.qualeza.compassvault;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import biometric.BiometricCallback;
import biometric.BiometricHelper;

import utils.AppUtils;
import utils.PrefsStore;

public class LoginActivity extends MasterActivity implements View.OnClickListener {

    FrameLayout key1, key2, key3, key4, key5, key6, key7, key8, key9, key0, deleteKey;
    TextView passwordText,hintText;
    BiometricHelper biometricHelper;
    PrefsStore prefs;
    /**
     * Both stored values are read once, so a pincode changed elsewhere takes effect only when this
     * activity is created again.
     */
    String realPincode = "", enteredPincode = "", dummyPincode = "";

    private void loadPincodes() {
        prefs = PrefsStore.getInstance(LoginActivity.this);
        realPincode = prefs.getString(PrefsStore.KEY_PINCODE, "");
        dummyPincode = prefs.getString(PrefsStore.KEY_DUMMY_PINCODE, "");

        // Biometric unlock is offered only on API 28 and later, and only when the finger lock
        // preference is true. The prompt starts immediately from onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (prefs.getBoolean(PrefsStore.KEY_FINGER_LOCK, false)) {

                biometricHelper = new BiometricHelper(LoginActivity.this, new BiometricCallback() {
                    @Override
                    public void onBiometricNotSupported() {
                    }

                    @Override
                    public void onBiometricNotAvailable() {
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        AppUtils.isDummyMode = false;
                        openVault();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                    }

                    @Override
                    public void onAuthenticationFailed() {
                    }

                    @Override
                    public void onAuthenticationCancelled() {
                    }
                });
                biometricHelper.authenticate();
            }
        }
    }

    private void bindViews() {
        key1 = findViewById(R.id.frameLayout_number1);
        key2 = findViewById(R.id.frameLayout_number2);
        key3 = findViewById(R.id.frameLayout_number3);
        key4 = findViewById(R.id.frameLayout_number4);
        key5 = findViewById(R.id.frameLayout_number5);
        key6 = findViewById(R.id.frameLayout_number6);
        key7 = findViewById(R.id.frameLayout_number7);
        key8 = findViewById(R.id.frameLayout_number8);
        key9 = findViewById(R.id.frameLayout_number9);
        key0 = findViewById(R.id.frameLayout_number0);
        deleteKey = findViewById(R.id.frameLayout_deletePin);
        passwordText = findViewById(R.id.tvLoginPassword);
        hintText=findViewById(R.id.tvLoginHint);
    }

    /**
     * Compares after every keypress, with no length limit and no feedback on a mismatch. With real
     * pincode 1234, pressing 1, 2, 3, 4 opens the vault on the fourth press. An entry of 12345
     * would have to be shortened with the delete key before it could match. The real pincode is
     * tested first, so it wins if both are equal.
     */
    private void checkPincode() {
        if (enteredPincode.equalsIgnoreCase(realPincode)) {
            AppUtils.isDummyMode = false; // setting this value false because user is going into original vault
            openVault();
        } else if (enteredPincode.equalsIgnoreCase(dummyPincode)) {
            AppUtils.isDummyMode = true; // setting this value true because user is going into dummy vault
            openVault();
        }
    }

    private void setListeners() {
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
    }

    private void openVault() {

        // counts openings of the real vault unless counting is turned off
        if (!prefs.getBoolean(PrefsStore.KEY_OPEN_COUNT_DISABLED, false) && !AppUtils.isDummyMode){
            // The counter is read, incremented and written back on each counted opening, starting
            // from 0 when nothing is stored.
            int openCount = prefs.getInt(PrefsStore.KEY_OPEN_COUNT, 0);
            openCount = openCount + 1;
            prefs.putInt(PrefsStore.KEY_OPEN_COUNT, openCount);
        }

        // Finishing removes this screen from the back stack, so backing out of VaultActivity does
        // not return to the keypad.
        startActivity(new Intent(LoginActivity.this, VaultActivity.class));
        finish();
    }

    /**
     * Each digit key appends its digit and rechecks. Delete trims one character and is ignored
     * when the entry is empty. Any other view changes nothing but still refreshes the hint.
     */
    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.frameLayout_number1){
            enteredPincode = enteredPincode + "1";
            passwordText.setText(enteredPincode);
            checkPincode();
        }else if (view.getId()==R.id.frameLayout_number2){
            enteredPincode = enteredPincode + "2";
            passwordText.setText(enteredPincode);
            checkPincode();
        }else if (view.getId()==R.id.frameLayout_number3){
            enteredPincode = enteredPincode + "3";
            passwordText.setText(enteredPincode);
            checkPincode();
        }else if (view.getId()==R.id.frameLayout_number4){
            enteredPincode = enteredPincode + "4";
            passwordText.setText(enteredPincode);
            checkPincode();
        }else if (view.getId()==R.id.frameLayout_number5){
            enteredPincode = enteredPincode + "5";
            passwordText.setText(enteredPincode);
            checkPincode();
        }else if (view.getId()==R.id.frameLayout_number6){
            enteredPincode = enteredPincode + "6";
            passwordText.setText(enteredPincode);
            checkPincode();
        }else if (view.getId()==R.id.frameLayout_number7){
            enteredPincode = enteredPincode + "7";
            passwordText.setText(enteredPincode);
            checkPincode();
        }else if (view.getId()==R.id.frameLayout_number8){
            enteredPincode = enteredPincode + "8";
            passwordText.setText(enteredPincode);
            checkPincode();
        }else if (view.getId()==R.id.frameLayout_number9){
            enteredPincode = enteredPincode + "9";
            passwordText.setText(enteredPincode);
            checkPincode();
        }else if (view.getId()==R.id.frameLayout_number0){
            enteredPincode = enteredPincode + "0";
            passwordText.setText(enteredPincode);
            checkPincode();
        }else if (view.getId()==R.id.frameLayout_deletePin){
            if (enteredPincode.length()>0){
                enteredPincode = enteredPincode.substring(0, enteredPincode.length() - 1);
                passwordText.setText(enteredPincode);
            }
        }

        // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift when
        // typing starts or the entry is cleared.
        if (enteredPincode.length()>0){
            hintText.setVisibility(View.INVISIBLE);
        }else {
            hintText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();
        // loadPincodes assigns prefs, which checkPincode and openVault rely on, so it runs before
        // any key or biometric event can arrive.
        loadPincodes();
        setListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending biometric prompt when leaving the screen; any exception from
        // cancelling is ignored.
        try {
            if (biometricHelper != null)
                biometricHelper.cancelAuthentication();
        }catch (Exception e){ }
    }
}

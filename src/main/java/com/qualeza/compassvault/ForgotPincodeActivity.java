/*
 * Lets the user reset the vault pincode after answering the stored security question. onCreate
 * loads the question and answer from PrefsStore, and the answer is checked against what the user
 * types. On a match, the question panel zooms out and the pincode panel zooms in. The new pincode
 * is saved only after it passes the length, confirmation and dummy-pincode checks, and then the
 * activity hands off to VaultActivity and closes itself.
 */
package com.qualeza.compassvault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppUtils;
import utils.PrefsStore;

/**
 * The question text and answer are read once in onCreate and kept in fields, so onClick compares
 * against those values rather than reading the store again.
 */
public class ForgotPincodeActivity extends MasterActivity implements View.OnClickListener {

    //Layout
    LinearLayout questionLayout;
    LinearLayout pincodeLayout;

    //Object Level
    TextView questionText;
    EditText answerInput, newPincodeInput, confirmPincodeInput;
    Button verifyAnswerButton, changePincodeButton;
    PrefsStore prefs;

    //Standard Java
    String question, answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadSavedData, because loadSavedData writes the question into
        // questionText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pincode);

        initViews();
        loadSavedData();
        setListeners();
        focusAnswerInput();
    }

    private void initViews() {
        questionLayout = findViewById(R.id.question_layout);
        pincodeLayout = findViewById(R.id.pincode_layout);

        questionText = findViewById(R.id.question_text);
        answerInput = findViewById(R.id.answer_control);
        verifyAnswerButton = findViewById(R.id.verify_answer_button);

        newPincodeInput = findViewById(R.id.new_pincode_control);
        confirmPincodeInput = findViewById(R.id.confirm_pincode_control);
        changePincodeButton = findViewById(R.id.change_pincode_button);
    }

    /**
     * The prefs field set here is also used later by changePincode to read the dummy pincode and
     * save the new one.
     */
    private void loadSavedData() {
        prefs = PrefsStore.getInstance(this);
        question = prefs.getString(PrefsStore.SECURITY_QUESTION, "");
        answer = prefs.getString(PrefsStore.SECURITY_ANSWER, "");

        questionText.setText(question);
    }

    private void setListeners() {
        verifyAnswerButton.setOnClickListener(this);
        changePincodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.verify_answer_button:
                if (answerInput.getText().toString().trim().length() > 0) {
                    // The typed answer has all whitespace removed and is compared ignoring case,
                    // which matches how SecurityQuetionActivity saves it; for example " My Dog "
                    // becomes "MyDog" and matches a stored "mydog".
                    if (answerInput.getText().toString().trim().replaceAll("\\s", "").equalsIgnoreCase(answer)) {
                        hideKeyboard(this);
                        switchToPincodeLayout();
                        focusPincodeInput();
                    } else {
                        AppUtils.showToast(this, "Incorrect answer");
                    }
                } else {
                    AppUtils.showToast(this, "Please enter answer");
                }

                break;

            case R.id.change_pincode_button:
                hideKeyboard(this);
                changePincode();

                break;
        }
    }

    /**
     * The swap happens in onAnimationEnd, so the question panel stays visible while it zooms out,
     * and the pincode panel appears only afterwards with its own zoom-in.
     */
    private void switchToPincodeLayout() {

        Animation animZoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        final Animation animZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

        questionLayout.startAnimation(animZoomOut);
        animZoomOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                questionLayout.setVisibility(View.GONE);
                pincodeLayout.setVisibility(View.VISIBLE);
                pincodeLayout.startAnimation(animZoomIn);
            }
        });
    }

    private void changePincode() {
        if (this.newPincodeInput.getText().toString().trim().isEmpty() == false) {
            if (this.confirmPincodeInput.getText().toString().trim().isEmpty() == false) {

                if(newPincodeInput.getText().toString().trim().length() < 4 && confirmPincodeInput.getText().toString().trim().length() < 4 )
                {
                    AppUtils.showToast(this, "Please enter minimum 4 digit");
                } else {
                    if (this.newPincodeInput.getText().toString().toString().trim().equalsIgnoreCase(this.confirmPincodeInput.getText().toString().toString().trim())) {
                        //Check real & dummy pincode same
                        String real = newPincodeInput.getText().toString().trim();
                        // The dummy pincode is the other code kept in the store, and the new real
                        // pincode must not clash with it.
                        String dummy = prefs.getString(PrefsStore.KEY_DUMMY_PINCODE, "null");

                        String shorterReal = real;
                        // When the new pincode is longer than the dummy, only its leading
                        // characters are compared; for example, with dummy "1234", the entry
                        // "123456" gives shorterReal "1234" and is rejected.
                        if (real.length() > dummy.length()) {
                            shorterReal = real.substring(0, dummy.length());
                        }

                        if (newPincodeInput.getText().toString().trim().equals(dummy) || shorterReal.equals(dummy)) {
                            AppUtils.showToast(this, "Real and Dummy pincode are same");
                        } else {
                            //Save
                            prefs.putString(PrefsStore.KEY_PINCODE, this.newPincodeInput.getText().toString().trim());
                            AppUtils.showToast(this, "Pincode changed");

                            //Home
                            startActivity(new Intent(this, VaultActivity.class));
                            finish();
                        }
                    } else {
                        AppUtils.showToast(this, "Pincodes not match");
                    }
                }
            } else {
                AppUtils.showToast(this, "Please enter Confirm pincode");
            }

        } else {
            AppUtils.showToast(this, "Please enter New pincode");
        }
    }

    /**
     * If nothing has focus, a new View stands in so that getWindowToken is never called on null.
     */
    private void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = context.getCurrentFocus();
        if (view == null) {
            view = new View(context);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void focusAnswerInput() {
        try {
            // The 300 ms delay gives the layout time to be shown before focus is requested and the
            // soft keyboard is asked to appear with SHOW_IMPLICIT.
            Handler hndlr = new Handler();
            hndlr.postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerInput.callOnClick();
                    answerInput.requestFocus();

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 300);
        } catch (Exception ex) {

        }
    }

    private void focusPincodeInput() {
        try {
            // Same delayed focus as focusAnswerInput, called right after the panel swap starts so
            // the new pincode field gets the keyboard.
            Handler hndlr = new Handler();
            hndlr.postDelayed(new Runnable() {
                @Override
                public void run() {
                    newPincodeInput.callOnClick();
                    newPincodeInput.requestFocus();

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(newPincodeInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 300);
        } catch (Exception ex) {

        }
    }
}

/*
 * Lets the user pick a security question from a fixed string-array resource and save an answer for
 * it in PrefsStore. Any saved pair is shown again when the screen opens. ForgotPincodeActivity
 * later reads this pair back to check the user's answer.
 */
package com.qualeza.compassvault;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;
import utils.PrefsStore;

import java.util.Arrays;
import java.util.List;

public class SecurityQuetionActivity extends MasterActivity implements View.OnClickListener {

    //Layout
    Toolbar toolbar;

    //Object Level
    Spinner questionSpinner;
    EditText answerInput;
    Button saveButton;
    PrefsStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);

        initViews();
        // setupSpinner needs the views from initViews, and it creates prefs before calling
        // loadSavedValues, which reads from it.
        setupSpinner();
        setupListeners();
    }

    private void initViews() {
        questionSpinner = findViewById(R.id.security_question_spinner);
        answerInput = findViewById(R.id.security_answer_control);
        saveButton = findViewById(R.id.save_button);

        //Toolbar
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
    }

    private void setupSpinner() {
        prefs = PrefsStore.getInstance(this);

        // Create an ArrayAdapter using the string array and the spinner item layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.security_question_array, R.layout.spinner_dropdown);

        // Apply the adapter to the spinner
        questionSpinner.setAdapter(adapter);

        loadSavedValues();
    }

    private void setupListeners() {
        saveButton.setOnClickListener(this);
    }

    private void loadSavedValues() {
        //Load
        String savedQuestion = prefs.getString(PrefsStore.SECURITY_QUESTION, "");
        String savedAnswer = prefs.getString(PrefsStore.SECURITY_ANSWER, "");
        // The saved question is matched to an index in the same array that fills the spinner,
        // ignoring case; if nothing matches, the spinner stays at its default position.
        List<String> listOfQuestions = Arrays.asList(getResources().getStringArray(R.array.security_question_array));

        for (int index = 0; index < listOfQuestions.size(); index++) {
            if (savedQuestion.equalsIgnoreCase(listOfQuestions.get(index))) {
                questionSpinner.setSelection(index);
                break;
            }
        }

        answerInput.setText(savedAnswer);
        // Puts the cursor after the restored answer so that typing continues from the end.
        answerInput.setSelection(answerInput.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.save_button:
                // Position 0 counts as "no question chosen", so the first array entry can never be
                // saved as a question.
                if (questionSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showToast(this, "Please select question");
                } else if (answerInput.getText().toString().trim().length() < 1) {
                    AppUtils.showToast(this, "Please enter Answer");
                } else {
                    // All whitespace is removed before saving, so "red car" is stored as "redcar",
                    // matching the whitespace-free comparison on the reset screen.
                    String answer = answerInput.getText().toString().trim().replaceAll("\\s", "");
                    prefs.putString(PrefsStore.SECURITY_QUESTION, questionSpinner.getSelectedItem().toString());
                    prefs.putString(PrefsStore.SECURITY_ANSWER, answer);

                    AppUtils.showToast(this, "Saved");
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int status = item.getItemId();

        // The toolbar's home arrow behaves like Back, and the item is still passed to the
        // superclass.
        if (status == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}

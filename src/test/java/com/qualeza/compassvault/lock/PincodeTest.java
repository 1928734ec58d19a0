/*
 * Tests the pincode screens against shared preferences. Each test seeds PrefsStore and AppUtils,
 * launches a screen, submits inputs through the base helpers and checks the toast for each
 * refusal. It then checks what was stored and which screen started. Each test reuses one activity
 * and submit retypes every field, so the order of submissions is the order in which the rules are
 * met. checkNewPincodeRules holds the validation sequence that both the change screen and the
 * forgot screen must follow, so a change to those rules shows in two tests.
 */
package com.qualeza.compassvault.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.qualeza.compassvault.ChangePincodeActivity;
import com.qualeza.compassvault.ForgotPincodeActivity;
import com.qualeza.compassvault.LoginActivity;
import com.qualeza.compassvault.R;
import com.qualeza.compassvault.SecurityQuetionActivity;
import com.qualeza.compassvault.SetDummyPincodeActivity;
import com.qualeza.compassvault.SignupActivity;
import com.qualeza.compassvault.VaultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import utils.AppUtils;
import utils.PrefsStore;

/** Sign-up, the login keypad and the screens that change or recover a pincode. */
public class PincodeTest extends LockTestBase {
    @Test
    public void signUpRefusesBadEntriesThenStoresPincodeAndOpensVault() {
        SignupActivity signup = launch(SignupActivity.class);
        int[] fields = {R.id.edtSignupPassword, R.id.edtSignupConfirmPassword};
        // Blank pincode, blank confirmation, mismatch and short length each give their own toast,
        // and none of them registers the user.
        assertEquals("Please enter Pincode", submit(signup, R.id.btnSignup, fields, "", ""));
        assertEquals("Please enter confirm Pincode", submit(signup, R.id.btnSignup, fields, "1234", ""));
        assertEquals("Both Pincodes not matched", submit(signup, R.id.btnSignup, fields, "1234", "1235"));
        // After a mismatch both fields are cleared, which the test checks by requiring their two
        // texts joined to be empty.
        assertEquals("", text(signup, R.id.edtSignupPassword) + text(signup, R.id.edtSignupConfirmPassword));
        assertEquals("Please enter minimum 4 digit", submit(signup, R.id.btnSignup, fields, "123", "123"));
        assertFalse(prefs.getBoolean(PrefsStore.KEY_REGISTERED, false));

        // A matching four-digit pair stores the pincode and the registered flag, starts the vault
        // and finishes the sign-up screen.
        submit(signup, R.id.btnSignup, fields, "1234", "1234");
        assertEquals("1234", prefs.getString(PrefsStore.KEY_PINCODE, ""));
        assertTrue(prefs.getBoolean(PrefsStore.KEY_REGISTERED, false));
        assertEquals(VaultActivity.class.getName(), nextStarted(signup));
        assertTrue(signup.isFinishing());
    }

    @Test
    public void keypadBuildsTheEntryAndEachPincodeOpensItsVault() {
        // The real pincode is 1357 and the dummy is 2468. isDummyMode starts true so the test can
        // see the real login clear it.
        register("1357");
        prefs.putString(PrefsStore.KEY_DUMMY_PINCODE, "2468");
        AppUtils.isDummyMode = true;
        LoginActivity login = launch(LoginActivity.class);
        View hint = login.findViewById(R.id.tvLoginHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        press(login, "12");
        assertEquals("12", text(login, R.id.tvLoginPassword));
        // The hint hides as soon as any digit is entered and comes back when the entry is empty
        // again.
        assertEquals(View.INVISIBLE, hint.getVisibility());
        // Three deletes against two digits: the extra delete on an empty entry does nothing wrong
        // and the hint returns.
        press(login, "<<<");
        assertEquals("", text(login, R.id.tvLoginPassword));
        assertEquals(View.VISIBLE, hint.getVisibility());
        press(login, "135");
        // Nothing opens after three digits; the fourth key completes 1357 and the vault starts
        // without any submit button, so the entry is checked as keys are pressed.
        assertNull(nextStarted(login));
        press(login, "7");
        assertEquals(VaultActivity.class.getName(), nextStarted(login));
        assertFalse(AppUtils.isDummyMode);
        // A real unlock raises KEY_OPEN_COUNT from 0 to 1.
        assertEquals(1, prefs.getInt(PrefsStore.KEY_OPEN_COUNT, 0));

        // A fresh login entering the dummy pincode switches to dummy mode and leaves the count at
        // 1.
        login = launch(LoginActivity.class);
        press(login, "2468");
        assertEquals(VaultActivity.class.getName(), nextStarted(login));
        assertTrue(AppUtils.isDummyMode);
        assertEquals("the dummy vault is not counted", 1, prefs.getInt(PrefsStore.KEY_OPEN_COUNT, 0));
    }

    @Test
    public void withFingerprintOnASuccessfulPromptOpensRealVault() {
        register("1357");
        prefs.putBoolean(PrefsStore.KEY_FINGER_LOCK, true);
        AppUtils.isDummyMode = true;
        LoginActivity login = launch(LoginActivity.class);
        // With finger lock on, login shows a biometric prompt. Completing that session opens the
        // real vault, clears dummy mode and counts the open, just like the real pincode.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(VaultActivity.class.getName(), nextStarted(login));
        assertFalse(AppUtils.isDummyMode);
        assertEquals(1, prefs.getInt(PrefsStore.KEY_OPEN_COUNT, 0));
    }

    /** The rules Change pincode and Forgot pincode share, with dummy pincode 5678; ends saving 4321. */
    private static void checkNewPincodeRules(Activity screen, int save, int... fields) {
        // The fields must be passed in new, confirm order. Each submission retypes both fields, so
        // the earlier text does not matter.
        assertEquals("Please enter New pincode", submit(screen, save, fields, "", ""));
        assertEquals("Please enter Confirm pincode", submit(screen, save, fields, "9999", ""));
        assertEquals("Please enter minimum 4 digit", submit(screen, save, fields, "12", "12"));
        assertEquals("Pincodes not match", submit(screen, save, fields, "9999", "9998"));
        // neither the dummy pincode nor one starting with it (the dummy would open first)
        assertEquals("Real and Dummy pincode are same", submit(screen, save, fields, "5678", "5678"));
        assertEquals("Real and Dummy pincode are same", submit(screen, save, fields, "56789", "56789"));
        // The last submission succeeds, so callers can expect 4321 saved and the screen finishing.
        assertEquals("Pincode changed", submit(screen, save, fields, "4321", "4321"));
    }

    @Test
    public void changePincodeValidatesRefusesTheDummyAndShowsTheSavedOneNextTime() {
        register("1234");
        prefs.putString(PrefsStore.KEY_DUMMY_PINCODE, "5678");
        ChangePincodeActivity change = launch(ChangePincodeActivity.class);
        // The current pincode is shown as "Current : " followed by the stored value. A fresh
        // launch after saving reads 4321, which shows the label comes from prefs.
        assertEquals("Current : 1234", text(change, R.id.tvChangePincodeCurrent));
        checkNewPincodeRules(change, R.id.btnActivityChangePasscodeSave,
                R.id.edtActivityChangePasscodeNew, R.id.edtActivityChangePasscodeConfirm);
        assertEquals("4321", prefs.getString(PrefsStore.KEY_PINCODE, ""));
        assertTrue(change.isFinishing());
        assertEquals("Current : 4321", text(launch(ChangePincodeActivity.class), R.id.tvChangePincodeCurrent));
    }

    @Test
    public void dummyPincodeValidatesRefusesTheRealOneAndShowsTheSavedOneNextTime() {
        register("123456");
        SetDummyPincodeActivity dummy = launch(SetDummyPincodeActivity.class);
        // With no dummy pincode stored, the current-dummy label is hidden.
        assertEquals(View.GONE, dummy.findViewById(R.id.tvDummyPincodeCurrent).getVisibility());
        int save = R.id.btnActivityFakePasscodeSave;
        int[] field = {R.id.edtActivityFakePasscode};
        // A lone space counts as empty, so the entry is trimmed before this check.
        assertEquals("Please enter Dummy Pincode", submit(dummy, save, field, " "));
        assertEquals("Please enter minimum 4 digit", submit(dummy, save, field, "567"));
        // neither the real pincode nor its first digits (the dummy would open instead of the real vault)
        assertEquals("Dummy and Real Pincode are same", submit(dummy, save, field, "123456"));
        assertEquals("Dummy and Real Pincode are same", submit(dummy, save, field, "1234"));
        assertEquals("Dummy Pincode set successfully", submit(dummy, save, field, "5678"));
        assertEquals("5678", prefs.getString(PrefsStore.KEY_DUMMY_PINCODE, ""));
        assertTrue(dummy.isFinishing());
        // This label has no space before the colon, unlike the change screen's label.
        assertEquals("Current: 5678", text(launch(SetDummyPincodeActivity.class), R.id.tvDummyPincodeCurrent));
    }

    @Test
    public void securityQuestionSavesQuestionAndAnswer() {
        SecurityQuetionActivity question = launch(SecurityQuetionActivity.class);
        Spinner spinner = question.findViewById(R.id.security_question_spinner);
        int[] answer = {R.id.security_answer_control};
        // With the spinner left on its first item, any answer is refused, so position 2 is chosen
        // before answering.
        assertEquals("Please select question", submit(question, R.id.save_button, answer, "Rex"));
        spinner.setSelection(2);
        // An answer of only spaces counts as empty.
        assertEquals("Please enter Answer", submit(question, R.id.save_button, answer, "  "));
        assertEquals("Saved", submit(question, R.id.save_button, answer, " Big Rex "));
        assertEquals(spinner.getItemAtPosition(2).toString(), prefs.getString(PrefsStore.SECURITY_QUESTION, ""));
        // " Big Rex " is stored as "BigRex": every space is removed, not only the outer ones,
        // while the case is kept.
        assertEquals("BigRex", prefs.getString(PrefsStore.SECURITY_ANSWER, ""));
        assertTrue(question.isFinishing());
    }

    @Test
    public void forgotPincodeAnswerIgnoresSpacesAndCaseThenSetsNewPincode() {
        register("1234");
        prefs.putString(PrefsStore.KEY_DUMMY_PINCODE, "5678");
        prefs.putString(PrefsStore.SECURITY_QUESTION, "What was the name of your first pet?");
        prefs.putString(PrefsStore.SECURITY_ANSWER, "BigRex");
        ForgotPincodeActivity forgot = launch(ForgotPincodeActivity.class);
        // The question shown is read from the stored preference.
        assertEquals("What was the name of your first pet?", text(forgot, R.id.question_text));
        int[] answer = {R.id.answer_control};
        assertEquals("Please enter answer", submit(forgot, R.id.verify_answer_button, answer, " "));
        // "Rex" is refused because it differs from "BigRex" in letters, not only in spaces or
        // case.
        assertEquals("Incorrect answer", submit(forgot, R.id.verify_answer_button, answer, "Rex"));
        // " big  rex" is accepted: with spaces removed and case ignored it equals the stored
        // "BigRex".
        submit(forgot, R.id.verify_answer_button, answer, " big  rex");
        // Moves the main looper clock on by one second, so work the verification posted with a
        // delay runs before the layouts are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, forgot.findViewById(R.id.question_layout).getVisibility());
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.pincode_layout).getVisibility());

        checkNewPincodeRules(forgot, R.id.change_pincode_button, R.id.new_pincode_control, R.id.confirm_pincode_control);
        assertEquals("4321", prefs.getString(PrefsStore.KEY_PINCODE, ""));
        // Unlike the change screen, a successful reset here also starts the vault.
        assertEquals(VaultActivity.class.getName(), nextStarted(forgot));
        assertTrue(forgot.isFinishing());
    }
}

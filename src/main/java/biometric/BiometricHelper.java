/*
 * Checks that weak biometrics can be used, then shows a BiometricPrompt and maps what it reports
 * onto BiometricCallback. Missing hardware and every other unusable state return early through
 * their own callback, and in those cases no prompt is built. The prompt is kept in a field so that
 * cancelAuthentication can close it later. Before authenticate has built a prompt, cancelling does
 * nothing.
 */
package biometric;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/** Shows the system fingerprint prompt and passes its outcome to a BiometricCallback. */
public class BiometricHelper {
    private final FragmentActivity activity;
    private final BiometricCallback callback;
    private BiometricPrompt prompt;

    public BiometricHelper(FragmentActivity activity, BiometricCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void authenticate() {
        // Only BIOMETRIC_SUCCESS falls through to the prompt. For example, a device with a sensor
        // but no enrolled fingerprint gets a different code and lands in onBiometricNotAvailable.
        switch (BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                callback.onBiometricNotSupported();
                return;
            default:
                callback.onBiometricNotAvailable();
                return;
        }
        // Callbacks run on the main executor, so the screen's callback can touch its views
        // directly.
        prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Tapping "Use pincode" gives ERROR_NEGATIVE_BUTTON; together with cancellation by
                // the user or the system, it is reported as a cancel, not an error.
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_CANCELED) {
                    callback.onAuthenticationCancelled();
                } else {
                    callback.onAuthenticationError(errorCode, errString);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Reported for a read that did not match; the prompt stays open, so this is not a
                // final outcome.
                callback.onAuthenticationFailed();
            }
        });
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Unlock with fingerprint")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .setNegativeButtonText("Use pincode")
                .build());
    }

    public void cancelAuthentication() {
        if (prompt != null) {
            prompt.cancelAuthentication();
        }
    }
}

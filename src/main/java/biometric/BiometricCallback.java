/*
 * BiometricHelper's outcomes, with a cancel by the user or the system kept apart from a real error
 * and from a single unmatched read.
 */
package biometric;

import androidx.biometric.BiometricPrompt;

/** What BiometricHelper reports back to its screen. */
public interface BiometricCallback {
    void onBiometricNotSupported();

    void onBiometricNotAvailable();

    void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result);

    void onAuthenticationError(int errorCode, CharSequence errString);

    void onAuthenticationFailed();

    void onAuthenticationCancelled();
}

// Stand-in for the fingerprint-auth library (com.multidots), which no registry here serves:
// authenticates through the system's FingerprintManager and reports to a FingerPrintAuthCallback.
package com.multidots.fingerprintauth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

public class FingerPrintAuthHelper {
    private static final int CANNOT_RECOGNIZE_ERROR = 456;
    private static final int NON_RECOVERABLE_ERROR = 843;

    private final Context mContext;
    private final FingerPrintAuthCallback mCallback;
    private CancellationSignal mCancellationSignal;

    private FingerPrintAuthHelper(Context context, FingerPrintAuthCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public static FingerPrintAuthHelper getHelper(Context context, FingerPrintAuthCallback callback) {
        return new FingerPrintAuthHelper(context, callback);
    }

    public void startAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCallback.onBelowMarshmallow();
            return;
        }
        FingerprintManager manager = mContext.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            mCallback.onNoFingerPrintHardwareFound();
        } else if (!manager.hasEnrolledFingerprints()) {
            mCallback.onNoFingerPrintRegistered();
        } else {
            mCancellationSignal = new CancellationSignal();
            // This stub authenticates with a null CryptoObject, so onAuthSuccess gets no crypto
            // object. The com.multidots library instead authenticates with a CryptoObject built on
            // a key store cipher.
            manager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    mCallback.onAuthFailed(NON_RECOVERABLE_ERROR, String.valueOf(errString));
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    mCallback.onAuthFailed(NON_RECOVERABLE_ERROR, String.valueOf(helpString));
                }

                @Override
                public void onAuthenticationFailed() {
                    mCallback.onAuthFailed(CANNOT_RECOGNIZE_ERROR, "Fingerprint not recognised");
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    mCallback.onAuthSuccess(result.getCryptoObject());
                }
            }, null);
        }
    }

    public void stopAuth() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}

// Stand-in for Google UMP's UserMessagingPlatform: one ConsentInformation; loading a form fails (no form) unless
// a test or a run's own code made this an EEA device: then the form's show() records consent and is dismissed.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /** Test or run only: true makes this an EEA device (consent required, a form available); false, the default. */
    public static void setEeaDeviceForTest(boolean eea) {
        ConsentInformation.eeaDevice = eea;
        consentInformation.reset();
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!consentInformation.isConsentFormAvailable()) {
            handler.post(() -> onFailure.onConsentFormLoadFailure(new FormError()));
            return;
        }
        handler.post(() -> onSuccess.onConsentFormLoadSuccess((activity, dismissedListener) -> {
            consentInformation.recordConsent();
            handler.post(() -> dismissedListener.onConsentFormDismissed(null));
        }));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}

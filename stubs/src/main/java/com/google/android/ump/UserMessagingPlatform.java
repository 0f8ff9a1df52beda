// Stand-in for Google's User Messaging Platform (consent service client): its entry point.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    private static ConsentInformation information;
    private static int failNextLoad;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        // One per application: each test runs in a new one.
        if (information == null || information.application != context.getApplicationContext()) {
            information = new ConsentInformation(context);
        }
        return information;
    }

    /** Makes the next form load fail with this error code (2 internet, 4 time out). */
    public static void failNextLoad(int errorCode) {
        failNextLoad = errorCode;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        ConsentInformation info = getConsentInformation(context);
        if (failNextLoad != 0) {
            FormError error = new FormError(failNextLoad, "Form load failed");
            failNextLoad = 0;
            failure.onConsentFormLoadFailure(error);
            return;
        }
        if (info.isConsentFormAvailable()) success.onConsentFormLoadSuccess(new ConsentForm(info));
        else failure.onConsentFormLoadFailure(new FormError(3, "No form available"));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}

// Stand-in for Google's User Messaging Platform (consent service client): the stored consent state.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Consent status: 0 unknown, 1 not required, 2 required, 3 obtained. Consent is required in the
 * EEA, which only the debug geography can tell here.
 */
public class ConsentInformation {
    final Context application;
    private final SharedPreferences preferences;
    private static int failNextUpdate;

    /** Makes the next update request fail with this error code (2 internet, 4 time out). */
    public static void failNextUpdate(int errorCode) {
        failNextUpdate = errorCode;
    }

    ConsentInformation(Context context) {
        application = context.getApplicationContext();
        preferences = application.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return preferences.getInt("status", 0);
    }

    void setConsentStatus(int status) {
        preferences.edit().putInt("status", status).apply();
    }

    public boolean isConsentFormAvailable() {
        int status = getConsentStatus();
        return status == 2 || status == 3;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        if (failNextUpdate != 0) {
            FormError error = new FormError(failNextUpdate, "Update failed");
            failNextUpdate = 0;
            new Handler(Looper.getMainLooper()).post(() -> failure.onConsentInfoUpdateFailure(error));
            return;
        }
        ConsentDebugSettings debug = params.debugSettings;
        boolean inEea = debug != null && debug.debugGeography == 1;
        if (debug != null && debug.forceTesting) setConsentStatus(inEea ? 2 : 1);
        else if (getConsentStatus() != 3) setConsentStatus(inEea ? 2 : 1);
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}

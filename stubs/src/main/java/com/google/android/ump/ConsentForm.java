// Stand-in for Google's User Messaging Platform (consent service client): the consent form.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

/** A dialog asking for consent; either answer stores the status as obtained. */
public class ConsentForm {
    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy choices")
                .setMessage("Allow personalized ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(listener))
                .show();
    }

    private void answer(OnConsentFormDismissedListener listener) {
        information.setConsentStatus(3);
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}

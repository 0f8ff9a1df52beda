/*
 * Builds an alert with the about title, the app name as its message, and an OK button whose null
 * listener leaves only the dialog's default dismissal.
 */
package com.nortavo.player;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The About dialog; it shows itself from its constructor.
 */
public class AboutDialog {
    public AboutDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(StringProvider.get(context, R.string.title_about))
                .setMessage(StringProvider.get(context, R.string.app_name))
                .setPositiveButton(StringProvider.get(context, android.R.string.ok), null)
                .show();
    }
}

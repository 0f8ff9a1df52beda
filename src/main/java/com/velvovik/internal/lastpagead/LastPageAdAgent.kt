/*
 * Wraps the app's own content as a full-screen agent with a zero price. A request succeeds
 * immediately, and showing it posts an alert dialog through CASHandler.
 */
package com.velvovik.internal.lastpagead

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.cleversolutions.ads.LastPageAdContent
import com.velvovik.internal.mediation.AdConfig
import com.velvovik.internal.mediation.NetworkConfig
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASHandler

/** The app's own full-screen ad, shown when no network has one: a dialog that opens its link. */
internal class LastPageAdAgent(
    private val content: LastPageAdContent,
    manager: AdConfig,
    info: NetworkConfig
) : MediationAgent("") {

    init {
        initManager(manager, 0.0, info)
    }

    override fun requestAd() {
        onAdLoaded()
    }

    override fun showAd(activity: Activity) {
        CASHandler.post {
            AlertDialog.Builder(activity)
                .setTitle(content.headline)
                .setMessage(content.adText)
                .setPositiveButton("Open") { _, _ ->
                    onAdClicked()
                    // The click is reported before the destination link is parsed and opened from
                    // the activity.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.destinationURL)))
                }
                .setOnDismissListener { onAdClosed() }
                .show()
            // Shown is reported in the same posted block, right after show() puts the dialog up.
            // Closed comes from the dismiss listener, whether or not the link was opened.
            onAdShown()
        }
    }
}

/*
 * The banner form of the last page ad: a centered text view built once from the content, which
 * loads immediately and opens the destination when tapped.
 */
package com.velvovik.internal.lastpagead

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.cleversolutions.ads.LastPageAdContent
import com.velvovik.internal.mediation.AdConfig
import com.velvovik.internal.mediation.NetworkConfig
import com.velvovik.mediation.MediationBannerAgent

/** The app's own banner, shown when no network has one: its headline, opening its link. */
internal class LastPageAgent(
    context: Context,
    content: LastPageAdContent,
    manager: AdConfig,
    info: NetworkConfig
) : MediationBannerAgent("") {

    private val view = TextView(context).apply {
        text = content.headline
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.rgb(0xE0, 0xF2, 0xF1))
        setOnClickListener {
            onAdClicked()
            // The context given here need not be an activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.destinationURL))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    init {
        initManager(manager, 0.0, info)
        // Set after initManager; the agent is marked not refreshable, since its single view never
        // changes.
        refreshable = false
    }

    override fun getView(): View = view

    override fun requestAd() {
        onAdLoaded()
    }
}

/*
 * An agent with a zero price that loads at once. Showing it posts the integration report, reports
 * shown right after the dialog opens, and reports closed when the dialog is dismissed.
 */
package com.velvovik.internal.integration

import android.app.Activity
import com.velvovik.internal.mediation.AdConfig
import com.velvovik.internal.mediation.NetworkConfig
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASHandler

internal class IntegrationAgent(
    private val integration: ActivityIntegration,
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
            integration.show { onAdClosed() }
            onAdShown()
        }
    }
}

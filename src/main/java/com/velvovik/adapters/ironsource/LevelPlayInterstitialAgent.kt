/*
 * Requests a LevelPlay interstitial with this agent as the global listener. It shows the ad only
 * if the SDK reports one as ready, adding the impression listener just before the show.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.ironsource.mediationsdk.IronSource

internal class LevelPlayInterstitialAgent(id: String) : LevelPlayFullscreenAgent(id) {

    override fun requestAd() {
        adInfo = null
        IronSource.setLevelPlayInterstitialListener(this)
        IronSource.loadInterstitial()
    }

    override fun showAd(activity: Activity) {
        if (IronSource.isInterstitialReady()) {
            IronSource.addImpressionDataListener(this)
            // The shown, closed and failure results arrive through the LevelPlayFullscreenAgent
            // callbacks.
            IronSource.showInterstitial(activity)
        } else {
            onAdNotReadyToShow()
        }
    }
}

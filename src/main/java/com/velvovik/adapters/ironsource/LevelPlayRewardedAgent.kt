/*
 * Requests a LevelPlay rewarded video with this agent as the manual-load listener. It shows the
 * video only when the SDK reports one as available, registering for impression data first.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.ironsource.mediationsdk.IronSource

internal class LevelPlayRewardedAgent(id: String) : LevelPlayFullscreenAgent(id) {

    override fun requestAd() {
        adInfo = null
        IronSource.setLevelPlayRewardedVideoManualListener(this)
        IronSource.loadRewardedVideo()
    }

    override fun showAd(activity: Activity) {
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.addImpressionDataListener(this)
            // The reward, close and show-failure results come back through the
            // LevelPlayFullscreenAgent callbacks.
            IronSource.showRewardedVideo(activity)
        } else {
            onAdNotReadyToShow()
        }
    }
}

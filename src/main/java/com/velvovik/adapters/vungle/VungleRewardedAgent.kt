/*
 * Loads a Vungle rewarded ad while reusing the interstitial agent's show path and callbacks. It
 * passes the user ID only when it is non-empty, and it reports completion when the SDK grants the
 * reward.
 */
package com.velvovik.adapters.vungle

import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener

class VungleRewardedAgent(id: String, adMarkup: String?) :
    VungleInterstitialAgent(id, adMarkup), RewardedAdListener {

    override fun requestAd() {
        val rewardedAd = RewardedAd(context.applicationContext, placementId)
        rewardedAd.setAdListener(this)
        if (userID.isNotEmpty()) {
            rewardedAd.setUserId(userID)
        }
        rewardedAd.load(adMarkup)
        // Storing the ad through the parent makes isAdCached and showAd use this rewarded ad.
        setFullscreenAd(rewardedAd)
    }

    override fun onAdRewarded(baseAd: BaseAd) {
        onAdCompleted()
    }
}

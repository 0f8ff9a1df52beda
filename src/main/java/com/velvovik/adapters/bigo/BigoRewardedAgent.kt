/*
 * Loads and shows a Bigo rewarded video through the mediation agent base. requestAd sends a slot
 * request through a loader that carries mediation info. handleRewardedAd stores the ad and its
 * creative id, then reports onAdLoaded. showAd checks that the stored ad is an unexpired
 * RewardVideoAd, attaches this object as its listener and shows it. Opening, impressions, rewards
 * and display errors then map to onAdShown, onAdRevenuePaid, onAdCompleted and onAdFailedToShow.
 * disposeAd destroys the ad and clears it.
 */
package com.velvovik.adapters.bigo

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

class BigoRewardedAgent(id: String) : MediationAgent(id),
    AdLoadListener<RewardVideoAd>, RewardAdInteractionListener, BigoAdHolder {

    init {
        isWaitForPayments = true
    }

    override var ad: Ad? = null

    override fun isAdCached(): Boolean {
        return super.isAdCached() && ad != null
    }

    override fun onAdLoaded(ad: RewardVideoAd) = handleRewardedAd(ad)
    override fun onError(error: AdError) = BigoUtils.reportAdError(this, error)
    override fun onAdError(error: AdError) {
        // Code 1003 is reported as an Error and any other code as an Exception.
        if (error.code == 1003) {
            onAdFailedToShow(Error(error.message))
        } else onAdFailedToShow(Exception(error.message))
    }

    override fun onAdImpression() = onAdRevenuePaid()

    override fun onAdOpened() {
        onAdShown()
    }

    /**
     * The SDK's reward callback is the only path to onAdCompleted.
     */
    override fun onAdRewarded() {
        onAdCompleted()
    }

    override fun requestAd() {
        val request = RewardVideoAdRequest.Builder()
            .withSlotId(placementId)
            .build()

        val loader = RewardVideoAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoUtils.buildMediationInfo())
            .build()

        loader.loadAd(request)
    }

    override fun onDestroyMainThread(target: Any) {
        if (target is Ad) {
            target.destroy()
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(ad)
        ad = null
    }

    private fun handleRewardedAd(ad: RewardVideoAd) {
        creativeIdentifier = ad.creativeId
        this.ad = ad
        onAdLoaded()
    }

    override fun showAd(activity: Activity) {
        val rewardedAd = ad
        // The type check also rejects null, and an expired ad is reported as not ready.
        if (rewardedAd !is RewardVideoAd || rewardedAd.isExpired) {
            onAdNotReadyToShow()
            return
        }
        // The listener is attached at show time, so reward and display callbacks arrive only for
        // ads shown here.
        rewardedAd.setAdInteractionListener(this)
        rewardedAd.show()
    }

}

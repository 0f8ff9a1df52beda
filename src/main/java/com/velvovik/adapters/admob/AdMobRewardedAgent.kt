/*
 * Loads and shows an AdMob rewarded ad. A request moves to the main thread, builds an AdRequest
 * with AdMobUtils and hands a load callback to loadRewardedAd. On success the callback stores the
 * ad and its response id before signalling onAdLoaded; on failure it goes through
 * AdMobUtils.reportLoadError. showAd attaches a fresh AdMobFullScreenListener for full-screen and
 * paid events and registers this agent as the reward listener, so an earned reward becomes
 * onAdCompleted.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal open class AdMobRewardedAgent(
    adUnit: String
) : MediationAgent(adUnit), OnUserEarnedRewardListener {

    private var rewardedAd: RewardedAd? = null
    /**
     * Holds the listener attached in showAd until disposeAd clears it.
     */
    private var fullScreenCallback: AdMobFullScreenListener? = null

    init {
        setWaitForPayments(true)
    }

    fun setRewardedAd(value: RewardedAd?) {
        rewardedAd = value
    }

    /**
     * This is the only overridable load step, so a subclass can change how the ad is fetched while
     * request building and callback handling stay fixed in the final methods.
     */
    protected open fun loadRewardedAd(
        context: Context,
        placementId: String,
        adRequestBuilder: AdRequest.Builder,
        callback: RewardedAdLoadCallback
    ){
        RewardedAd.load(context, placementId, adRequestBuilder.build(), callback)
    }

    final override fun isAdCached(): Boolean {
        // The agent reports an ad as cached only when the base state agrees and a loaded ad is
        // held, so after disposeAd this is false.
        return super.isAdCached() && rewardedAd != null
    }

    final override fun requestAd() {
        requestMainThread()
    }

    final override fun onRequestMainThread() {
        val callback = object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                setRewardedAd(ad)
                // The response id is recorded before onAdLoaded, so it is already set when the
                // load is reported.
                creativeIdentifier = ad.responseInfo.responseId
                this@AdMobRewardedAgent.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                AdMobUtils.reportLoadError(this@AdMobRewardedAgent, error)
            }
        }

        loadRewardedAd(
            contextService.context,
            placementId,
            AdMobUtils.createAdRequest(this),
            callback
        )
    }

    final override fun showAd(activity: Activity) {
        val ad = rewardedAd
        // Without a loaded ad, showing reports not-ready instead of failing on a null ad.
        if (ad == null) {
            onAdNotReadyToShow()
        } else {
            val callback = AdMobFullScreenListener(this)
            fullScreenCallback = callback
            ad.fullScreenContentCallback = callback
            ad.onPaidEventListener = callback
            // Passing this agent as the reward listener routes the earned reward to
            // onUserEarnedReward.
            ad.show(activity, this)
        }
    }

    final override fun onUserEarnedReward(reward: RewardItem) {
        onAdCompleted()
    }

    final override fun disposeAd() {
        fullScreenCallback = null
        // The callback is detached from the ad before the reference is dropped, so a lingering ad
        // no longer reports to the old listener.
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd = null
        super.disposeAd()
    }
}

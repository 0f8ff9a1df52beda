/*
 * Loads and shows a Yandex rewarded ad for the mediation layer. A main-thread request creates a
 * RewardedAdLoader with buildRequestConfiguration, and onAdLoaded stores the RewardedAd that
 * isAdCached and showAd depend on. Show callbacks are forwarded as close, show-failure, revenue
 * and completion events.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

class YandexRewardedAgent(unitId: String) : MediationAgent(unitId),
        RewardedAdEventListener, RewardedAdLoadListener {

    init {
        setWaitForPayments(true)
        setShowWithoutNetwork(false)
    }

    private var rewardedLoader: RewardedAdLoader? = null
    private var rewardedAd: RewardedAd? = null

    override fun disposeAd() {
        super.disposeAd()
        rewardedAd = null
        rewardedLoader = null
    }

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        val adLoader = RewardedAdLoader(context)
        adLoader.setAdLoadListener(this)
        adLoader.loadAd(buildRequestConfiguration(placementId))
        this.rewardedLoader = adLoader
    }

    /**
     * Without a stored ad this reports not-ready; otherwise the listener is attached right before
     * show so that dismissal, reward and impression callbacks reach this agent.
     */
    override fun showAd(activity: Activity) {
        val ad = rewardedAd
        if (ad == null) {
            onAdNotReadyToShow()
            return
        }
        ad.setAdEventListener(this)
        ad.show(activity)
    }

    /**
     * Counts as cached only when the base state agrees and an ad object is stored.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && rewardedAd != null
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        this.rewardedAd = rewardedAd
        onAdLoaded()
    }

    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        handleLoadError(adRequestError)
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onAdFailedToShow(adError: AdError) {
        onAdFailedToShow(Exception(adError.description))
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        reportRevenue(impressionData)
    }

    /**
     * Earning the reward marks the ad as completed; the Reward contents are not used.
     */
    override fun onRewarded(reward: Reward) {
        onAdCompleted()
    }
}

/*
 * Loads and shows a Vungle interstitial and maps its SDK callbacks onto mediation events.
 * requestAd creates the ad with the application context, sets this agent as its listener, loads
 * the bid markup and keeps the ad. Start becomes shown, impression becomes revenue, end becomes
 * closed, and play failures go to the show-failure handler. The class is open so
 * VungleRewardedAgent can reuse every callback and the show path while swapping in its own ad
 * through setFullscreenAd.
 */
package com.velvovik.adapters.vungle

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseFullscreenAd
import com.vungle.ads.FullscreenAdListener
import com.vungle.ads.InterstitialAd
import com.vungle.ads.VungleError

open class VungleInterstitialAgent(id: String, protected val adMarkup: String?) :
    MediationAgent(id), FullscreenAdListener {

    init {
        waitForPayments = true
    }

    private var fullscreenAd: BaseFullscreenAd? = null

    override fun disposeAd() {
        super.disposeAd()
        // After this, isAdCached is false and showAd reports not ready until a new request stores
        // another ad.
        fullscreenAd = null
    }

    protected fun setFullscreenAd(fullscreenAd: BaseFullscreenAd?) {
        this.fullscreenAd = fullscreenAd
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && fullscreenAd != null
    }

    override fun requestAd() {
        val interstitialAd = InterstitialAd(context.applicationContext, placementId)
        interstitialAd.setAdListener(this)
        interstitialAd.load(adMarkup)
        fullscreenAd = interstitialAd
    }

    override fun showAd(activity: Activity) {
        // When no ad is stored, whether never requested or disposed, play is skipped and
        // onAdNotReadyToShow() is reported instead.
        fullscreenAd?.play(activity) ?: onAdNotReadyToShow()
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        setCreativeIdentifier(baseAd.creativeId)
        onAdLoaded()
    }

    override fun onAdStart(baseAd: BaseAd) {
        onAdShown()
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdEnd(baseAd: BaseAd) {
        onAdClosed()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        VungleErrorHandler.handleLoadFailure(this, adError)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Empty
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        VungleErrorHandler.handleShowFailure(this, adError)
    }
}

/*
 * Loads and manages an AdMob banner for the mediation layer. requestAd delegates to
 * requestMainThread, and onRequestMainThread builds the view via createAdView, sizes it, routes
 * click, load and paid callbacks back to this agent, stores it and loads it. disposeAd destroys
 * the stored view and clears it, while pause and resume forward to the view. Subclasses can
 * override createAdView, setView and loadRequest.
 */
package com.velvovik.adapters.admob

import android.content.Context
import android.graphics.Color
import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener

@Suppress("MemberVisibilityCanBePrivate")
open class AdMobBannerAgent(adUnit: String) : MediationBannerAgent(adUnit), OnPaidEventListener {

    private var adView: BaseAdView? = null

    init {
        // Waiting for payments is turned off only when AdMobUtils.isOverPrivacyPolicy returns true
        // for this agent.
        setWaitForPayments(!AdMobUtils.isOverPrivacyPolicy(this))
    }

    /**
     * Adaptive sizes are checked first, then inline adaptive ones; only fixed sizes fall through
     * to sizeId, where 1 gives LEADERBOARD, 2 gives MEDIUM_RECTANGLE and any other value gives
     * BANNER.
     */
    private fun toAdMobSize(size: com.cleversolutions.ads.AdSize): AdSize {
        return if (size.isAdaptive) {
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(contextService.context, size.width)
        } else if (size.isInlineAdaptive()) {
            AdSize.getInlineAdaptiveBannerAdSize(size.width, size.height)
        } else {
            when (sizeId) {
                1 -> AdSize.LEADERBOARD
                2 -> AdSize.MEDIUM_RECTANGLE
                else -> AdSize.BANNER
            }
        }
    }

    final override fun disposeAd() {
        super.disposeAd()
        // The current view is handed to destroyMainThread before setView(null) drops the only
        // reference to it.
        destroyMainThread(view)
        setView(null)
    }

    override fun getView(): BaseAdView? {
        return adView
    }

    protected open fun createAdView(context: Context): BaseAdView {
        return AdView(context)
    }

    open fun setView(adView: BaseAdView?) {
        this.adView = adView
    }

    protected open fun loadRequest(view: BaseAdView, request: AdRequest.Builder) {
        view.loadAd(request.build())
    }

    /**
     * Only AdView targets get destroy(); other BaseAdView types from createAdView reach the
     * superclass handler only.
     */
    final override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is AdView) {
            target.destroy()
        }
    }

    override fun onPaidEvent(value: AdValue) {
        AdMobUtils.reportAdRevenue(this, value)
    }

    final override fun onRequestMainThread() {
        val adView = createAdView(contextService.context)
        adView.visibility = View.VISIBLE
        // The system may refuse to make the view visible
        if (adView.visibility != View.VISIBLE) {
            onAdFailedToLoad("Ad blocked by OS", 3, 360000)
            return
        }
        adView.setBackgroundColor(Color.TRANSPARENT)
        adView.setAdSize(toAdMobSize(size))
        adView.adUnitId = placementId
        adView.adListener = object : AdListener() {
            override fun onAdClicked() {
                this@AdMobBannerAgent.onAdClicked()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                AdMobUtils.reportLoadError(this@AdMobBannerAgent, error)
            }

            override fun onAdLoaded() {
                // The response id is read from the stored view, which is why setView runs before
                // loadRequest below.
                setCreativeIdentifier(getView()?.responseInfo?.responseId)
                this@AdMobBannerAgent.onAdLoaded()
            }
        }
        adView.onPaidEventListener = this
        // Stored before loading so that getView in onAdLoaded, pause and resume all see this view.
        setView(adView)
        loadRequest(adView, AdMobUtils.createAdRequest(this))
    }

    final override fun pause() {
        getView()?.pause()
    }

    final override fun requestAd() {
        requestMainThread()
    }

    final override fun resume() {
        getView()?.resume()
    }
}

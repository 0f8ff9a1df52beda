/*
 * Loads a Yandex inline banner on the main thread and exposes it as the mediation banner view.
 * Each request tears down any previous BannerAdView, builds a fresh one sized from the agent's
 * size, attaches this agent as listener and starts loading. Load failures and disposal destroy the
 * view and clear the reference, so getView returns null until the next request creates a view.
 */
package com.velvovik.adapters.yandex

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class YandexBannerAgent(unitId: String) : MediationBannerAgent(unitId), BannerAdEventListener {

    init {
        setWaitForPayments(true)
    }

    private var bannerView: BannerAdView? = null

    override fun getView(): BannerAdView? = bannerView

    fun setView(view: BannerAdView?) {
        bannerView = view
    }

    /**
     * Only BannerAdView targets are detached from this listener and destroyed; other targets get
     * just the base handling.
     */
    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is BannerAdView) {
            target.setBannerAdEventListener(null)
            target.destroy()
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(getView())
        bannerView = null
    }

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        // Teardown of the old view is best-effort: a throw is logged as a warning and the request
        // still proceeds.
        try {
            bannerView?.apply {
                setBannerAdEventListener(null)
                destroy()
            }
        } catch (t: Throwable) {
            warning("Destroy view: $t")
        }
        bannerView = null
        val context = context
        val newView = BannerAdView(context)
        newView.visibility = View.VISIBLE
        // If the visibility change does not stick, the request aborts with an Error before the
        // view is stored or loaded.
        if (newView.visibility != View.VISIBLE) {
            throw Error("Ad blocked by OS")
        }
        bannerView = newView
        newView.setAdUnitId(placementId)
        newView.setAdSize(BannerAdSize.inlineSize(context, size.widthPt, size.heightPt))
        newView.setBannerAdEventListener(this)
        newView.layoutParams = createAdaptiveLayout()
        newView.loadAd(buildAdRequest())
    }

    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        // The failed view is destroyed and dropped before the error is mapped, so no view survives
        // a failed load.
        destroyMainThread(getView())
        bannerView = null
        handleLoadError(adRequestError)
    }

    override fun onImpression(impressionData: ImpressionData?) {
        reportRevenue(impressionData)
    }

    override fun onReturnedToApplication() {
    }

    override fun onLeftApplication() {
    }
}

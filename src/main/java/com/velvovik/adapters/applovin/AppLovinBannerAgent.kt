/*
 * Shows AppLovin banner ads. requestAd loads by size when the zone id is empty and by zone
 * otherwise, with this agent as load listener. adReceived creates the AppLovinAdView on first use,
 * checks that it can be made visible and renders the ad into it, reusing that view for later
 * loads. disposeAd destroys the view on the main thread through onDestroyMainThread.
 */
package com.velvovik.adapters.applovin

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.MediationBannerAgent

internal class AppLovinBannerAgent(
    zoneId: String,
    private val appLovinSdk: AppLovinSdk
) : MediationBannerAgent(zoneId), AppLovinAdClickListener, AppLovinAdLoadListener {

    private var adView: AppLovinAdView? = null

    override fun requestAd() {
        if (placementId.isEmpty()) {
            // With an empty zone id, adSize is read here, so an unsupported sizeId throws out of
            // requestAd itself.
            appLovinSdk.adService.loadNextAd(adSize, this)
        } else {
            appLovinSdk.adService.loadNextAdForZoneId(placementId, this)
        }
    }

    override fun adReceived(ad: AppLovinAd?) {
        if (ad == null) {
            onAdFailedToLoad("Ad lost view", 0)
            return
        }
        try {
            var view = adView
            // The view is built only once and reused, so later ads are rendered into the same
            // view.
            if (view == null) {
                view = AppLovinAdView(appLovinSdk, adSize, context)
                view.setAdClickListener(this)
                view.layoutParams = createLayoutParams()
                setAdView(view)

                view.visibility = View.VISIBLE
                // If the visibility does not stay VISIBLE right after being set, the load fails
                // with 360000 as a third argument, and the new view stays stored.
                if (view.visibility != View.VISIBLE) {
                    onAdFailedToLoad("Ad blocked by OS", 0, 360000)
                    return
                }
            }
            view.renderAd(ad)
            onAdLoaded()
        }
        catch (t: Throwable) {
            // Any exception, including the "Wrong size" thrown by adSize, is reported as a load
            // failure.
            onAdFailedToLoad(t.toString(), 0)
        }
    }

    private val adSize: AppLovinAdSize
        get() {
            // sizeId 0 maps to BANNER and 1 maps to LEADER; any other value throws.
            return when (sizeId) {
                0 -> AppLovinAdSize.BANNER
                1 -> AppLovinAdSize.LEADER
                else -> throw Exception("Wrong size")
            }
        }

    override fun pause() {
        adView?.pause()
    }

    override fun resume() {
        // Before the first ad has loaded there is no view to resume, as with pause.
        adView?.resume()
    }

    override fun getView(): AppLovinAdView? = adView

    fun setAdView(view: AppLovinAdView?) {
        adView = view
    }

    override fun adClicked(ad: AppLovinAd?) {
        onAdClicked()
    }

    override fun failedToReceiveAd(errorCode: Int) {
        AppLovinUtils.reportAppLovinError(this, errorCode)
    }

    override fun disposeAd() {
        super.disposeAd()
        // The current view is handed to destroyMainThread before the field is cleared.
        destroyMainThread(adView)
        setAdView(null)
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is AppLovinAdView) {
            target.destroy()
        }
    }
}

/*
 * Loads and shows a Bigo interstitial through the mediation agent base. requestAd sends a slot
 * request through a loader that carries mediation info. handleInterstitialAd stores the ad and its
 * creative id, then reports onAdLoaded. showAd checks that the stored ad is an unexpired
 * InterstitialAd, attaches this object as its interaction listener and shows it. Opening,
 * impressions and display errors then map to onAdShown, onAdRevenuePaid and onAdFailedToShow.
 * disposeAd destroys the ad and clears it.
 */
package com.velvovik.adapters.bigo

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

class BigoInterstitialAgent(id: String) : MediationAgent(id),
    AdLoadListener<InterstitialAd>, AdInteractionListener, BigoAdHolder {

    init {
        isWaitForPayments = true
    }

    override var ad: Ad? = null

    /**
     * Requires the base cached state as well as a stored ad.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && ad != null
    }

    override fun onAdLoaded(ad: InterstitialAd) = handleInterstitialAd(ad)
    override fun onError(error: AdError) = BigoUtils.reportAdError(this, error)
    override fun onAdError(error: AdError) {
        // Code 1003 is passed as an Error and every other code as an Exception, so the two cases
        // differ by type at onAdFailedToShow.
        if (error.code == 1003) {
            onAdFailedToShow(Error(error.message))
        } else onAdFailedToShow(Exception(error.message))
    }

    override fun onAdImpression() = onAdRevenuePaid()

    override fun onAdOpened() {
        onAdShown()
    }

    override fun requestAd() {
        val request = InterstitialAdRequest.Builder()
            .withSlotId(placementId)
            .build()

        val loader = InterstitialAdLoader.Builder()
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

    private fun handleInterstitialAd(interstitialAd: InterstitialAd) {
        creativeIdentifier = interstitialAd.creativeId
        ad = interstitialAd
        onAdLoaded()
    }

    override fun showAd(activity: Activity) {
        val interstitialAd = ad
        // The type check also rejects null, and an expired ad is reported as not ready instead of
        // being shown.
        if (interstitialAd !is InterstitialAd || interstitialAd.isExpired) {
            onAdNotReadyToShow()
            return
        }
        // The interaction listener is attached only here, so display callbacks arrive only for ads
        // shown through showAd.
        interstitialAd.setAdInteractionListener(this)
        interstitialAd.show()
    }

}

/*
 * Loads a Bigo native ad and presents it as a banner-style view. The load callback stores the ad
 * and attaches the interaction listener, then posts a task. That task builds a BigoNativeAdContent
 * and renders it into a view at the requested size. The fields ad, nativeContent and view form
 * shared state. disposeAd passes the content when present, and otherwise the raw ad, to
 * destroyMainThread, then clears all three fields. Impressions go to onAdRevenuePaid, and errors
 * go to BigoUtils.
 */
package com.velvovik.adapters.bigo

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.nativead.NativeAdContent
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

class BigoNativeAgent(id: String) : MediationBannerAgent(id),
    BigoAdHolder, AdLoadListener<NativeAd>, AdInteractionListener {

    init {
        isWaitForPayments = true
    }

    /**
     * Set as soon as loading succeeds, before any content or view exists.
     */
    override var ad: Ad? = null

    private var view: View? = null

    override fun getView() = view

    private var nativeContent: NativeAdContent? = null

    override fun onAdLoaded(ad: NativeAd) = handleNativeAd(ad)
    override fun onError(error: AdError) = BigoUtils.reportAdError(this, error)
    override fun onAdError(error: AdError) = BigoUtils.reportAdError(this, error)
    override fun onAdImpression() = onAdRevenuePaid()
    override fun onAdOpened() {}

    override fun requestAd() {
        val request = NativeAdRequest.Builder()
            .withSlotId(placementId)
            .build()

        val loader = NativeAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoUtils.buildMediationInfo())
            .build()

        loader.loadAd(request)
    }

    override fun onDestroyMainThread(target: Any) {
        // The built native content releases the raw ad; without content the ad is destroyed.
        if (target is NativeAdContent) {
            target.release()
        } else if (target is Ad) {
            target.destroy()
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(nativeContent ?: ad)
        nativeContent = null
        view = null
        ad = null
    }

    private fun handleNativeAd(nativeAd: NativeAd) {
        creativeIdentifier = nativeAd.creativeId
        ad = nativeAd
        nativeAd.setAdInteractionListener(this)
        // The content and view are built in a posted task rather than in the load callback.
        CASHandler.post(10) {
            onMainThreadLoadContent(this)
        }
    }

    private fun onMainThreadLoadContent(agent: BigoNativeAgent) {
        // If disposeAd cleared the ad before this task ran, nothing is built.
        val nativeAd = agent.ad as? NativeAd ?: return
        val content = BigoNativeAdContent(nativeAd)
        // createView receives this agent and its requested size; a null result leaves nothing to
        // display.
        agent.view = content.createView(agent, agent.size)
        if (agent.view != null) {
            // Content is stored only when a view was produced; otherwise dispose destroys the
            // native ad itself.
            nativeContent = content
        }
    }
}

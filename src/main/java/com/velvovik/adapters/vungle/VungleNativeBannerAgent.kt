/*
 * Loads a Vungle native ad and presents it as a banner view. requestAd builds the NativeAd from
 * the current activity, loads the bid markup and keeps the ad. When that same ad loads, binding is
 * posted through CASHandler, which wraps the ad in VungleNativeAdContent and creates the view.
 * Disposal sends the content to destroyMainThread, whose onDestroyMainThread releases it, and
 * clears the ad and view.
 */
package com.velvovik.adapters.vungle

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import com.vungle.ads.NativeAdListener
import com.vungle.ads.VungleError

class VungleNativeBannerAgent(id: String, private val adMarkup: String?) :
    MediationBannerAgent(id), NativeAdListener {

    private var view: View? = null
    private var nativeAd: NativeAd? = null
    private var nativeContent: VungleNativeAdContent? = null

    override fun disposeAd() {
        super.disposeAd()

        // The content's registered views are released in onDestroyMainThread through release().
        destroyMainThread(nativeContent)
        nativeContent = null
        nativeAd = null

        setAdView(null)
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)

        (target as? VungleNativeAdContent)?.release()
    }

    override fun getView(): View? {
        return view
    }

    fun setAdView(view: View?) {
        this.view = view
    }

    override fun isAdCached(): Boolean {
        // The content is set only once a view has been created, so the agent does not report a
        // cached ad while binding is pending.
        return super.isAdCached() && nativeContent != null
    }

    override fun requestAd() {
        // findActivity() must return an activity here; a null throws before any ad is created.
        val nativeAd = NativeAd(findActivity()!!, placementId)
        nativeAd.setAdListener(this)
        nativeAd.setAdOptionsPosition(1)
        nativeAd.load(adMarkup)
        this.nativeAd = nativeAd
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // Callbacks from any NativeAd other than the current one are ignored, for example an
        // earlier ad that was replaced by a new request.
        if (nativeAd != baseAd) return
        setCreativeIdentifier(baseAd.creativeId)
        CASHandler.post(10) {
            bindNativeView(this)
        }
    }

    private fun bindNativeView(agent: VungleNativeBannerAgent) {
        // If disposeAd has already cleared the ad by the time the posted task runs, binding is
        // skipped.
        val nativeAd = agent.nativeAd ?: return
        val nativeContent = VungleNativeAdContent(nativeAd)

        // createView may yield no view; in that case the content is not kept, and isAdCached stays
        // false.
        agent.setAdView(nativeContent.createView(agent, agent.size))
        if (agent.getView() != null) {
            agent.nativeContent = nativeContent
        }
    }

    override fun onAdStart(baseAd: BaseAd) {
        // Empty
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Empty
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
        // Play failures are reported as load failures through the same handler.
        onAdFailedToLoad(baseAd, adError)
    }
}

/*
 * Loads a Pangle native ad for a banner slot and renders it into a view. requestAd starts the load
 * with this agent as listener. On success the shared helper stores the ad, rendering is posted to
 * the main handler, and getView exposes the result. disposeAd clears the ad, view and content
 * together.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler

internal class PangleNativeAgent(slotId: String) : MediationBannerAgent(slotId),
    PAGNativeAdLoadListener, PAGNativeAdInteractionListener, PangleAdHolder {

    override var ad: PangleAd? = null
    private var view: View? = null
    private var nativeContent: PangleNativeAdContent? = null

    override fun getView() = view

    override fun disposeAd() {
        super.disposeAd()
        nativeContent = null
        view = null
        ad = null
    }

    override fun requestAd() {
        val request = PAGNativeRequest()
        PAGNativeAd.loadAd(placementId, request, this)
    }

    override fun onAdLoaded(nativeAd: PAGNativeAd?) {
        // On a null ad the helper has already reported the failure, so nothing is posted.
        if (handleLoadedAd(nativeAd)) {
            CASHandler.main(10) {
                // Reads the stored property rather than the callback argument. If the ad is
                // disposed before the posted block runs, the block returns without rendering.
                val ad = ad as? PAGNativeAd ?: return@main
                val content = PangleNativeAdContent(ad, this)
                view = content.createView(this, size)
                // The content is kept only when a view was actually created, so a failed render
                // leaves both fields null.
                if (view != null) nativeContent = content
            }
        }
    }

    override fun onError(code: Int, message: String?) {
        handleLoadError(code, message)
    }

    /**
     * Show and dismiss events are received but not forwarded.
     */
    override fun onAdShowed() {}

    override fun onAdDismissed() {}
}

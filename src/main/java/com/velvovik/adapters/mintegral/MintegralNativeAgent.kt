/*
 * Loads one bid-based Mintegral native ad and presents it through a banner agent's view. requestAd
 * moves to the main thread, where an MBBidNativeHandler asks for a single ad with video support
 * and loads from the bid token. On a non-empty result, the first campaign is wrapped in
 * MintegralNativeContent, which takes over the handler and builds the view. Impressions report
 * revenue and clicks are forwarded. disposeAd hands the content to destroyMainThread, and
 * onDestroyMainThread releases it.
 */
package com.velvovik.adapters.mintegral

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.NativeListener
import com.mbridge.msdk.out.OnMBMediaViewListener

internal class MintegralNativeAgent(private val ids: MBridgeIds) : MediationBannerAgent(ids.unitId),
        NativeListener.NativeAdListener, OnMBMediaViewListener {

    init {
        setWaitForPayments(true)
    }

    private var nativeHandler: MBBidNativeHandler? = null
    private var nativeContent: MintegralNativeContent? = null

    private var view: View? = null

    override fun getView() = view

    override fun disposeAd() {
        super.disposeAd()
        // The content is destroyed rather than the view, because the content holds the handler and
        // media view.
        destroyMainThread(nativeContent)
        nativeContent = null
        view = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is MintegralNativeContent) {
            target.release()
        }
    }

    override fun onRequestMainThread() {
        val properties = MBBidNativeHandler.getNativeProperties(ids.placementId, ids.unitId)
        // Only one ad is requested, and onAdLoaded uses only list[0].
        properties["ad_num"] = 1
        properties["videoSupport"] = true
        val handler = MBBidNativeHandler(properties, context.applicationContext)
        handler.setAdListener(this)
        handler.bidLoad(ids.bidToken)
        // Held until onAdLoaded hands it over to the content.
        nativeHandler = handler
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onLoggingImpression(count: Int) {
        onAdRevenuePaid()
    }

    override fun onAdFramesLoaded(list: MutableList<Campaign>?) {
    }

    override fun onAdClick(campaign: Campaign?) {
        onAdClicked()
    }

    override fun onFinishRedirection(campaign: Campaign?, url: String?) {
    }

    override fun onRedirectionFailed(campaign: Campaign?, url: String?) {
    }

    override fun onAdLoadError(msg: String?) {
        MintegralErrorMapper.map(msg).apply {
            onAdFailedToLoad(errorMessage(), errorCode())
        }
    }

    override fun onStartRedirection(campaign: Campaign?, url: String?) {
    }

    override fun onAdLoaded(list: MutableList<Campaign>?, count: Int) {
        // A null or empty list is reported as a load failure.
        if (list == null || list.isEmpty()) {
            onAdFailedToLoad(3)
        } else {
            // The creative id is read now, while the agent still holds the handler.
            creativeIdentifier = nativeHandler?.creativeIdWithUnitId
            // The content is built in a task posted through CASHandler rather than inside the SDK
            // callback.
            CASHandler.post(10) {
                val content = MintegralNativeContent(list[0], nativeHandler, this)
                // Ownership of the handler moves to the content, which releases it in release(). The
                // agent also serves as the media view listener.
                nativeHandler = null
                view = content.createView(this, size)
                // The content is kept only when createView() returned a view.
                if (view != null) {
                    nativeContent = content
                }
            }
        }
    }

    override fun onVideoStart() {
    }

    override fun onVideoAdClicked(campaign: Campaign?) {
    }

    override fun onEnterFullscreen() {
    }

    override fun onExitFullscreen() {
    }

}

/*
 * Loads one bid-based Mintegral banner as a mediation banner agent. requestAd moves to the main
 * thread, where onRequestMainThread builds, sizes and loads an MBBannerView with this agent as its
 * listener. SDK callbacks report the load result, with failures translated by
 * MintegralErrorMapper, impressions as revenue, and clicks. Full-screen events pause and resume
 * the refresh timer. disposeAd passes the view to destroyMainThread, which releases it.
 */
package com.velvovik.adapters.mintegral

import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.MediationBannerAgent
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

internal class MintegralBannerAgent(
        private val ids: MBridgeIds,
        private val mbSize: BannerSize
) : MediationBannerAgent(ids.unitId), BannerAdListener {

    init {
        setWaitForPayments(true)
    }

    private var view: MBBannerView? = null

    override fun getView(): View? = view

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is MBBannerView) {
            target.release()
        }
    }

    override fun onRequestMainThread() {
        val context = context
        val bannerView = MBBannerView(context)
        // The view starts GONE, the SDK's own refresh time is set to 0 and its close button is
        // hidden.
        bannerView.visibility = View.GONE
        bannerView.init(mbSize, ids.placementId, ids.unitId)
        bannerView.setRefreshTime(0)
        bannerView.setAllowShowCloseBtn(false)
        bannerView.setBannerAdListener(this)

        val density = context.resources.displayMetrics.density
        // The size is scaled by screen density into pixels: a width of 320 at density 2.0 gives
        // 640.
        bannerView.layoutParams = ViewGroup.LayoutParams((mbSize.width * density).toInt(),
                (mbSize.height * density).toInt())

        // Assigned before loading so that onLoadSuccessed can read the creative id from it.
        view = bannerView

        bannerView.loadFromBid(ids.bidToken)
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onCloseBanner(ids: MBridgeIds?) {
    }

    override fun onLoadFailed(ids: MBridgeIds?, msg: String?) {
        MintegralErrorMapper.map(msg).apply {
            onAdFailedToLoad(errorMessage(), errorCode())
        }
    }

    override fun onLogImpression(ids: MBridgeIds?) {
        onAdRevenuePaid()
    }

    override fun showFullScreen(ids: MBridgeIds?) {
        setRefreshTimerPause(true)
    }

    override fun closeFullScreen(ids: MBridgeIds?) {
        setRefreshTimerPause(false)
    }

    override fun onClick(ids: MBridgeIds?) {
        onAdClicked()
    }

    override fun onLeaveApp(ids: MBridgeIds?) {
    }

    override fun onLoadSuccessed(ids: MBridgeIds?) {
        creativeIdentifier = view?.creativeIdWithUnitId
        onAdLoaded()
    }

}

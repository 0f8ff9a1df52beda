/*
 * Loads and shows a DT Exchange fullscreen ad, using an ad spot whose fullscreen unit controller
 * wraps a video content controller. requestAd wires this class in as the event and reward
 * listener, stores the spot, and then loads from markup or requests by placement. The request
 * callbacks report either success or a mapped failure. showAd is meant to follow a successful
 * load, since it reads the spot's selected controller and its readiness. Impressions report shown
 * and revenue, the reward reports completion, and dismissal reports close.
 */
package com.velvovik.adapters.dtexchange

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class DTExchangeFullscreenAgent(
    spotId: String,
    private val adMarkup: String?
) : MediationAgent(spotId),
    InneractiveAdSpot.RequestListener,
    InneractiveFullscreenAdEventsListenerWithImpressionData,
    InneractiveFullScreenAdRewardedListener {

    private var spot: InneractiveAdSpot? = null

    init {
        setWaitForPayments(true)
    }

    override fun disposeAd() {
        super.disposeAd()
        spot?.also {
            it.destroy()
            spot = null
        }
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && spot != null
    }

    override fun requestAd() {
        val adController = InneractiveFullscreenVideoContentController()
        val unitController = InneractiveFullscreenUnitController()
        unitController.addContentController(adController)
        unitController.setEventsListener(this)
        unitController.setRewardedListener(this)

        val spot = InneractiveAdSpotManager.get().createSpot()
        // The spot is stored before loading starts, so isAdCached and disposeAd see it even while
        // the request is still in flight.
        this.spot = spot
        spot.addUnitController(unitController)
        spot.setRequestListener(this)
        val adMarkup = adMarkup
        // Non-null markup is loaded directly, while null falls back to a request by placementId.
        if (adMarkup != null) {
            spot.loadAd(adMarkup)
        } else {
            spot.requestAd(InneractiveAdRequest(placementId))
        }
    }

    override fun onInneractiveSuccessfulAdRequest(ad: InneractiveAdSpot?) {
        onAdLoaded()
    }

    override fun onInneractiveFailedAdRequest(
        ad: InneractiveAdSpot?,
        error: InneractiveErrorCode?
    ) {
        reportErrorCode(error)
    }

    override fun showAd(activity: Activity) {
        val controller = spot?.selectedUnitController
        // Showing needs a spot, a fullscreen controller selected on it, and a ready spot. If any
        // of these is missing, the not-ready callback fires instead.
        if (controller is InneractiveFullscreenUnitController &&
            spot != null && spot!!.isReady
        ) {
            controller.show(activity)
        } else {
            onAdNotReadyToShow()
        }
    }

    /**
     * All impression handling happens in the overload that receives ImpressionData.
     */
    override fun onAdImpression(ad: InneractiveAdSpot?) {}

    override fun onAdImpression(ad: InneractiveAdSpot?, data: ImpressionData) {
        // The order is creative id, then shown, then revenue.
        setCreativeIdentifier(data.creativeId)
        onAdShown()
        reportImpressionRevenue(data)
    }

    override fun onAdWillOpenExternalApp(ad: InneractiveAdSpot?) {}
    override fun onAdWillCloseInternalBrowser(ad: InneractiveAdSpot?) {}
    override fun onAdClicked(ad: InneractiveAdSpot?) {
        onAdClicked()
    }

    override fun onAdDismissed(ad: InneractiveAdSpot?) {
        onAdClosed()
    }

    override fun onAdEnteredErrorState(
        ad: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?
    ) {
        // A null display error is replaced with a plain Exception, so the failure callback always
        // receives an argument.
        onAdFailedToShow(error ?: Exception())
    }

    override fun onAdRewarded(ad: InneractiveAdSpot?) {
        onAdCompleted()
    }

}

/*
 * Loads a DT Exchange banner through an ad spot and a view unit controller, either from supplied
 * markup or by a placement request, and exposes it as a container view. requestAd creates both
 * objects and registers this class as their listener. The success callback binds the controller to
 * a new RelativeLayout and then reports the load. Impressions set the creative id and report
 * revenue, while expand and collapse pause and resume the refresh timer. disposeAd clears the
 * controller and the container and destroys the spot.
 */
package com.velvovik.adapters.dtexchange

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.velvovik.mediation.MediationBannerAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class DTExchangeBannerAgent(
    spotId: String,
    private val adMarkup: String?
) : MediationBannerAgent(spotId),
    InneractiveAdSpot.RequestListener,
    InneractiveAdViewEventsListenerWithImpressionData {

    private var spot: InneractiveAdSpot? = null
    private var unitController: InneractiveAdViewUnitController? = null
    private var container: ViewGroup? = null
    override fun getView(): ViewGroup? = container

    init {
        setWaitForPayments(true)
    }

    override fun disposeAd() {
        super.disposeAd()
        unitController = null
        setContainer(null)
        spot?.destroy()
        spot = null
    }

    override fun isAdCached(): Boolean {
        // The spot is stored at the end of requestAd and set to null in disposeAd, so the base
        // check alone is not enough.
        return super.isAdCached() && spot != null
    }

    override fun requestAd() {
        val unitController = InneractiveAdViewUnitController()
        unitController.setEventsListener(this)
        this.unitController = unitController

        val spot = InneractiveAdSpotManager.get().createSpot()
        spot.addUnitController(unitController)
        spot.setRequestListener(this)
        // The local copy lets the nullable property be smart-cast before the load path is chosen.
        val adMarkup = adMarkup
        // Non-null markup is loaded directly, while null falls back to a request by placementId.
        if (adMarkup != null) {
            spot.loadAd(adMarkup)
        } else {
            spot.requestAd(InneractiveAdRequest(placementId))
        }
        this.spot = spot
    }

    override fun onInneractiveSuccessfulAdRequest(ad: InneractiveAdSpot?) {
        val unitController = unitController
        // Either value is null if the SDK passes null or if disposeAd has already cleared the
        // controller before this callback arrives.
        if (ad == null || unitController == null) {
            onAdFailedToLoad("Request successful but ad is null", 0)
            return
        }
        // A successful request still reports a load failure when the spot is not ready.
        if (ad.isReady) {
            // The container is created and bound, and the returned spot is stored, all before
            // onAdLoaded, so getView returns the bound view once the load is reported.
            val container = RelativeLayout(contextService.context)
            container.layoutParams = createLayoutParams()
            unitController.bindView(container)
            setContainer(container)
            spot = ad
            onAdLoaded()
        } else {
            onAdFailedToLoad("Request successful but ad is not ready", 1001)
        }
    }

    fun setContainer(view: ViewGroup?) {
        container = view
    }

    override fun onInneractiveFailedAdRequest(
        ad: InneractiveAdSpot?,
        error: InneractiveErrorCode?
    ) {
        reportErrorCode(error)
    }

    override fun onAdImpression(ad: InneractiveAdSpot?) {}

    /**
     * The creative id is set before revenue is reported.
     */
    override fun onAdImpression(ad: InneractiveAdSpot?, data: ImpressionData) {
        setCreativeIdentifier(data.creativeId)
        reportImpressionRevenue(data)
    }

    override fun onAdWillOpenExternalApp(ad: InneractiveAdSpot?) {}
    override fun onAdWillCloseInternalBrowser(ad: InneractiveAdSpot?) {}
    override fun onAdResized(ad: InneractiveAdSpot?) {}
    /**
     * The refresh timer stays paused from expand until the matching collapse.
     */
    override fun onAdExpanded(ad: InneractiveAdSpot?) {
        setRefreshTimerPause(true)
    }

    override fun onAdCollapsed(ad: InneractiveAdSpot?) {
        setRefreshTimerPause(false)
    }

    override fun onAdClicked(ad: InneractiveAdSpot?) {
        onAdClicked()
    }

    override fun onAdEnteredErrorState(
        ad: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?
    ) {
        onAdFailedToLoad(error?.localizedMessage, 0)
    }

}

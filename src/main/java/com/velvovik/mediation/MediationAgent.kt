package com.velvovik.mediation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import com.velvovik.internal.AdUtils
import com.velvovik.internal.content.AdContentController
import com.velvovik.internal.mediation.BidResultListener
import com.velvovik.internal.mediation.BidderListener
import com.velvovik.internal.services.AdServices
import com.velvovik.sdk.base.CASHandler

/**
 * One ad of a network. The adapter implements requestAd (and showAd for full screen) and reports
 * back through the onAd* calls, which reach the load listener and, once shown, the content.
 */
abstract class MediationAgent(placementId: String) : MediationUnit(placementId) {

    var loadListener: BidResultListener? = null
    internal var contentListener: AdContentController? = null
    var isShowWithoutNetwork = true
    var isWaitForPayments = false
    private var loaded = false

    val context: Context
        get() = manager?.getContext() ?: AdServices.getContextService().getContext()

    fun initManager(manager: BidderListener, cpm: Double, info: MediationInfo) {
        setManager(manager)
        price = cpm
        networkInfo = info
    }

    abstract fun requestAd()

    open fun showAd(activity: Activity) {
        throw NotImplementedError("Show is not supported by this ad")
    }

    open fun isAdCached() = loaded

    open fun disposeAd() {
        loaded = false
    }

    override fun beginRequest() {
        super.beginRequest()
        loaded = false
        requestAd()
    }

    override fun onRequestFinished(loaded: Boolean) {
        val listener = loadListener ?: return
        if (loaded) listener.onAgentLoaded(this) else listener.onAgentFailed(this)
    }

    fun requestMainThread() {
        CASHandler.post {
            try {
                onRequestMainThread()
            } catch (e: Throwable) {
                onAdFailedToLoad(e.toString(), 0)
            }
        }
    }

    open fun onRequestMainThread() {}

    /** Frees a network object on the main thread; null does nothing. */
    fun destroyMainThread(target: Any?) {
        if (target != null) CASHandler.post { onDestroyMainThread(target) }
    }

    open fun onDestroyMainThread(target: Any) {}

    /** The current activity; a network that needs one fails the request without it. */
    fun findActivity(): Activity =
        AdServices.getContextService().getCurrent() ?: throw ActivityNotFoundException("No activity to load ads")

    fun onAdLoaded() {
        loaded = true
        onRequestSuccess()
    }

    fun onAdFailedToLoad(code: Int) = onAdFailedToLoad(null, code, -1)

    fun onAdFailedToLoad(message: String?, code: Int) = onAdFailedToLoad(message, code, -1)

    fun onAdFailedToLoad(message: String?, code: Int, delayMillis: Int) {
        loaded = false
        onRequestFailed(message ?: AdUtils.getErrorMessage(code), code, delayMillis)
    }

    fun onAdShown() {
        contentListener?.trackShown(this)
    }

    fun onAdClicked() {
        contentListener?.handleClick(this)
    }

    fun onAdCompleted() {
        contentListener?.markCompleted()
    }

    fun onAdRevenuePaid() {
        contentListener?.trackImpression(this)
    }

    fun onAdRevenuePaid(revenue: Double, precision: Int) {
        contentListener?.trackRevenue(this, revenue, precision)
    }

    fun onAdClosed() {
        loaded = false
        contentListener?.onAdClosed(this)
    }

    fun onAdFailedToShow(error: Throwable) {
        loaded = false
        contentListener?.onError(this, error)
    }

    fun onAdNotReadyToShow() = onAdFailedToShow(Error("Ad not ready"))

    fun log(message: String, verbose: Boolean = false) {
        if (!verbose || AdServices.isDebugMode())
            Log.println(if (verbose) Log.VERBOSE else Log.DEBUG, "CAS.AI", "$adType [$identifier] $message")
    }

    fun warning(message: String) {
        Log.println(Log.WARN, "CAS.AI", "$adType [$identifier] $message")
    }
}

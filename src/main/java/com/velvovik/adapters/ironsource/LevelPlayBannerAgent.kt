/*
 * Loads a single LevelPlay banner and keeps its AdInfo for the bidding unit. Only one LevelPlay
 * banner can be live at a time. A process-wide weak reference in IronSourceHelper holds the
 * current layout, and a request fails while that reference still points at a layout. After load,
 * the agent registers as an impression-data listener so impressions are reported through the
 * helper. destroyBanner clears the reference, removes the listener and destroys the layout; it
 * runs after an impression and on dispose.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener
import java.lang.ref.WeakReference

internal class LevelPlayBannerAgent(id: String) : MediationBannerAgent(id),
    LevelPlayBannerListener, IronSourceAdInfoHolder, ImpressionDataListener {

    init {
        waitForPayments = true
    }

    private var view: IronSourceBannerLayout? = null

    override var adInfo: AdInfo? = null

    override var networkName: String? = null

    override var instanceId: String? = null

    /**
     * Uses the instance id set by the bidding unit after load, falling back to the base identifier
     * before that.
     */
    override fun getIdentifier(): String = instanceId ?: super.getIdentifier()

    override fun getNetwork(): String = networkName ?: "IronSource"

    override fun getView() = view

    override fun impressionComplete() {
        destroyBanner()
        // Frees the shared banner slot after the impression, then reports the finished impression
        // through the load-failure path.
        onAdFailedToLoad("Impression done", 1001, 0)
    }

    override fun requestAd() {
        // Clears AdInfo from any earlier load, so the bidding unit never reads stale revenue.
        adInfo = null
        val ref = IronSourceHelper.getBannerRef()
        // The reference is weak, so a layout that has been garbage-collected no longer blocks a
        // new request.
        if (ref?.get() != null) {
            onAdFailedToLoad("Instance already used", 0, 5000)
            return
        }
        val activity = findActivity()
        val view = IronSource.createBanner(activity, IronSourceHelper.getBannerSize(this))
        view.layoutParams = createLayoutParams()
        view.setLevelPlayBannerListener(this)
        // Claims the shared slot before loading, so a concurrent request sees it as taken.
        IronSourceHelper.setBannerRef(WeakReference(view))
        IronSource.loadBanner(view)
        this.view = view
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyBanner()
        view = null
        adInfo = null
        instanceId = null
        networkName = null
    }

    override fun onAdLoaded(adInfo: AdInfo?) {
        this.adInfo = adInfo
        // The impression listener is added only once the banner has loaded; destroyBanner removes
        // it.
        IronSource.addImpressionDataListener(this)
        onAdLoaded()
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        IronSourceHelper.reportLoadError(this, error)
    }

    override fun onAdClicked(adInfo: AdInfo?) {
        onAdClicked()
    }

    override fun onAdScreenPresented(adInfo: AdInfo?) {}
    override fun onAdScreenDismissed(adInfo: AdInfo?) {}
    override fun onAdLeftApplication(adInfo: AdInfo?) {}

    override fun onImpressionSuccess(impressionData: ImpressionData) {
        IronSourceHelper.reportImpression(this, impressionData)
    }

    private fun destroyBanner() {
        val view = view ?: return
        // Acts only when the shared reference holds this agent's own layout. Otherwise another
        // agent's banner and its listener are left untouched.
        val ref = IronSourceHelper.getBannerRef() ?: return
        if (ref.get() == view) {
            IronSourceHelper.setBannerRef(null)
            IronSource.removeImpressionDataListener(this)
            if (!view.isDestroyed) {
                IronSource.destroyBanner(view)
            }
        }
    }
}

/*
 * Loads and shows a Unity Ads placement in an activity for the mediation layer. Loading runs on
 * the main thread through requestMainThread. Each request is tagged with a fresh random object id,
 * which is kept as the creative identifier and passed again when showing, so load and show carry
 * the same id. Load errors map to failure categories, and show callbacks become shown, clicked,
 * completed and closed events.
 */
package com.velvovik.adapters.unity

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions
import java.util.UUID

internal class UnityAdsAgent(placementId: String)
    : MediationAgent(placementId), IUnityAdsLoadListener, IUnityAdsShowListener {

    override fun onRequestMainThread() {
        // A new id is made on each request, so a reload replaces the id the next show will pass.
        creativeIdentifier = UUID.randomUUID().toString()
        val options = UnityAdsLoadOptions()
        options.objectId = creativeIdentifier
        UnityAds.load(placementId, options, this)
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        onAdLoaded()
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String?,
        error: UnityAds.UnityAdsLoadError?,
        message: String?
    ) {
        // No fill maps to category 3, invalid argument to 6 with the message, initialize failure
        // to 0 and timeout to 2. A null or any other error falls through to 0 with the SDK
        // message.
        if (error == UnityAds.UnityAdsLoadError.NO_FILL) {
            onAdFailedToLoad(3)
        } else if (error == UnityAds.UnityAdsLoadError.INVALID_ARGUMENT) {
            onAdFailedToLoad(message, 6)
        } else if (error == UnityAds.UnityAdsLoadError.INITIALIZE_FAILED) {
            onAdFailedToLoad("Not initialized", 0)
        } else if (error == UnityAds.UnityAdsLoadError.TIMEOUT) {
            onAdFailedToLoad(2)
        } else {
            onAdFailedToLoad(message, 0)
        }
    }

    override fun showAd(activity: Activity) {
        // A finishing activity cannot host the ad, so the failure is reported without calling the
        // SDK.
        if (activity.isFinishing) {
            onAdFailedToShow(Error("Target activity is finishing"))
        } else {
            val options = UnityAdsShowOptions()
            options.objectId = creativeIdentifier
            UnityAds.show(activity, placementId, options, this)
        }
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        onAdClicked()
    }

    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        // Closed is reported for every completion state and completed only for COMPLETED, so a
        // skipped ad closes without a reward.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            onAdCompleted()
        }
        onAdClosed()
    }

    override fun onUnityAdsShowFailure(
        placementId: String?,
        error: UnityAds.UnityAdsShowError?,
        message: String?
    ) {
        // Callbacks for another placement, or with a null error or message, are dropped. Timeouts
        // and internal errors are also ignored here.
        if (placementId == this.placementId && error != null && message != null) {
            if (error == UnityAds.UnityAdsShowError.TIMEOUT
                || error == UnityAds.UnityAdsShowError.INTERNAL_ERROR
            ) return

            // Connection loss is reported as an Error and other failures as an Exception.
            if (error == UnityAds.UnityAdsShowError.NO_CONNECTION) {
                onAdFailedToShow(Error(message))
            } else {
                // Other errors are reported unless the message contains the show invocation
                // timeout text.
                if (message.indexOf("Show Invocation Timeout") < 0) {
                    onAdFailedToShow(Exception(message))
                }
            }
        }
    }


    override fun onUnityAdsShowStart(placementId: String?) {
        onAdShown()
    }
}

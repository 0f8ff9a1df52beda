/*
 * Helpers around the AdContent currently presented. They compute the delay before the next show
 * and, when a single-task launcher activity comes back while the app is in the background,
 * schedule a task that resets and dismisses that content.
 */
package com.velvovik.internal.content

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import com.velvovik.internal.AdUtils
import com.velvovik.internal.services.AdServices
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import kotlin.math.max

internal object ContentUtils {

    /**
     * Returns the larger of the minimum delay and the time left in the interstitial interval since
     * the last dismiss. For example, an interval of 10 s with a dismiss 4000 ms ago leaves 6000
     * ms.
     */
    fun getDelayMillis(): Int {
        var delay = AdServices.getMinDelayMillis()

        val interval = CAS.settings.getInterstitialInterval()
        if (interval > 0) {
            val lastDismissTime = AdContent.getLastDismissTime().get()
            val estimateDiffTime = interval * 1000L + lastDismissTime - System.currentTimeMillis()
            if (estimateDiffTime > 0) { // block active
                delay = max(delay, estimateDiffTime.toInt())
            }
        }
        return delay
    }

    fun handleLauncherRestart(activity: Activity) {
        // Any pending job is cancelled first. A new one is scheduled 2000 ms later only when
        // content is current, the app is in the background, the intent has the launcher category
        // and the launch mode is single task.
        AdContent.getCurrentJob()?.cancel()
        AdContent.setCurrentJob(null)

        val current = AdContent.getCurrent() ?: return
        if (!AdServices.isAppInBackground()) return

        val intent = activity.intent ?: return
        val categories = intent.categories ?: return
        if (!categories.contains(Intent.CATEGORY_LAUNCHER)) return

        if (AdUtils.getActivityInfo(activity).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) return

        AdContent.setCurrentJob(CASHandler.post(2000) {
            restartLauncher(current)
        })
    }

    private fun restartLauncher(ad: AdContent) {
        // Does nothing if other content became current during the wait.
        if (ad != AdContent.getCurrent()) return

        AdContent.setCurrentJob(null)
        Log.println(Log.ERROR, "CAS.AI",
                ad.getController().getTypeName() + ": Restart launcher activity so impression failed")

        // The agent is read before the reset and dismiss, then applied back to the same content.
        val oldAgent = AdContent.getAgent(ad)
        AdContent.resetCurrent(ad)
        AdContent.dismissCurrent(ad)
        AdContent.applyAgent(ad, oldAgent)
    }

    fun getCurrentAgent() = AdContent.getCurrent()?.let {
        AdContent.getAgent(it)
    }

}

package com.velvovik.internal.content

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import com.velvovik.internal.AdUtils
import com.velvovik.internal.services.Session
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import kotlin.math.max

internal object ContentUtils {

    /**
     * With min delay 500, interval 10 and the last dismiss 4000 ms ago, 10000 + last - now = 6000,
     * so 6000 is returned.
     */
    fun getDelayMillis(): Int {
        var delay = Session.getMinDelayMillis()

        val interval = CAS.b.f()
        if (interval > 0) {
            val lastDismissTime = ActiveAd.getLastDismissTime().get()
            val estimateDiffTime = interval * 1000L + lastDismissTime - System.currentTimeMillis()
            if (estimateDiffTime > 0) { // block active
                delay = max(delay, estimateDiffTime.toInt())
            }
        }
        return delay
    }

    fun handleLauncherRestart(activity: Activity) {
        // Any pending restart is cancelled on every call, even when no ad is current.
        ActiveAd.getCurrentJob()?.cancel()
        ActiveAd.setCurrentJob(null)

        val current = ActiveAd.getCurrent() ?: return
        if (!Session.isAppInBackground()) return

        val intent = activity.intent ?: return
        val categories = intent.categories ?: return
        if (!categories.contains(Intent.CATEGORY_LAUNCHER)) return

        // A restart is scheduled only for a single-task launcher activity opened while the app is
        // in background.
        if (AdUtils.getActivityInfo(activity).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) return

        ActiveAd.setCurrentJob(CASHandler.a.f(2000) {
            restartLauncher(current)
        })
    }

    private fun restartLauncher(ad: ActiveAd) {
        // The delayed job is stale if another ad became current meanwhile.
        if (ad != ActiveAd.getCurrent()) return

        ActiveAd.setCurrentJob(null)
        Log.println(6, "CAS.AI",
                ad.getController().getTypeName() + ": Restart launcher activity so impression failed")

        // The agent is read before reset and dismiss, then reapplied to the same ad.
        val oldAgent = ActiveAd.getAgent(ad)
        ActiveAd.resetCurrent(ad)
        ActiveAd.dismissCurrent(ad)
        ActiveAd.applyAgent(ad, oldAgent)
    }

    fun getCurrentAgent() = ActiveAd.getCurrent()?.let {
        ActiveAd.getAgent(it)
    }

}

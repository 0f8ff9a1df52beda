package com.velvovik.internal

import android.app.Activity
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.bidding.BiddingUnit

internal object AdUtils {
    /**
     * Error codes: 0 internal, 2 no connection, 6 no configuration, 1001 no fill, 1002 disabled,
     * 2001 interval not passed, 2002 another ad shown, 2003 app paused.
     */
    fun getErrorMessage(code: Int): String = when (code) {
        2 -> "No internet connection detected"
        6 -> "Invalid configuration"
        1001 -> "No Fill"
        1002 -> "Manager is disabled"
        2001 -> "Reached cap for user"
        2002 -> "Ad already displayed"
        2003 -> "Application is paused"
        else -> "Internal error"
    }

    /** Unit status 30 + type back to the error type. */
    fun getErrorType(statusCode: Int) = if (statusCode in 30..39) statusCode - 30 else 0

    /** Failed unit status 30..39 to the error code reported to the app. */
    fun toAdErrorCode(unitStatus: Int): Int = when (unitStatus) {
        // Only 30, 32 and 36 map to their own codes. Any other status, such as 31 or 35, reports
        // no fill (1001).
        30 -> 0
        32 -> 2
        36 -> 6
        else -> 1001
    }

    /**
     * Both ignore the settings and always return 10000 ms.
     */
    fun getTimeoutMillis(settings: AdsSettings) = 10000

    fun getRetryDelay(settings: AdsSettings) = 10000

    /** 1 banner, 2 leaderboard, 4 medium rectangle, 8 adaptive. */
    fun getSizeFlag(size: AdSize): Int = when {
        // Adaptive wins over height. Otherwise height 250 gives 4, height 90 gives 2 and height 50
        // gives 1.
        size.isAdaptive -> 8
        size.height > 249 -> 4
        size.height > 89 -> 2
        else -> 1
    }

    /**
     * There is one file per manager, e.g. ID "abc" gives "ad_config_abc.json".
     */
    fun getConfigFileName(manager: MediationManagerImpl) = "ad_config_${manager.getManagerID()}.json"

    fun getActivityInfo(activity: Activity): ActivityInfo =
        activity.packageManager.getActivityInfo(activity.componentName, 0)

    fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** Frees a unit's ad; a failure is logged, never thrown. */
    fun destroyUnit(unit: MediationUnit) {
        try {
            // Units that are neither agents nor bidding units are left untouched.
            when (unit) {
                is MediationAgent -> {
                    // Listeners are dropped first, so any callback made while disposing reaches
                    // none.
                    unit.loadListener = null
                    unit.contentListener = null
                    unit.disposeAd()
                }
                is BiddingUnit -> unit.disposeAd()
            }
        } catch (e: Throwable) {
            Log.w("CAS.AI", "Destroy $unit failed: $e")
        }
    }
}

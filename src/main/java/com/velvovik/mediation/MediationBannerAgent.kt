package com.velvovik.mediation

import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A banner ad. sizeId 0 is a 320x50 banner, 1 a leaderboard and 2 a medium rectangle; a
 * refreshable agent is reloaded by the container on its refresh interval.
 */
abstract class MediationBannerAgent(placementId: String) : MediationAgent(placementId) {

    abstract fun getView(): View?

    val size: AdSize
        get() = manager?.getAdSize() ?: AdSize.BANNER

    val sizeId: Int
        get() = when {
            size.height > 249 -> 2
            size.height > 89 -> 1
            else -> 0
        }

    var refreshable = true
    val refreshPaused = AtomicBoolean(false)

    /** Layout parameters of the ad size in pixels. */
    fun createLayoutParams() = ViewGroup.LayoutParams(size.widthPixels(context), size.heightPixels(context))

    fun setRefreshTimerPause(paused: Boolean) {
        refreshPaused.set(paused)
    }

    open fun create() {}

    open fun pause() {}

    open fun resume() {}

    open fun impressionComplete() {}
}

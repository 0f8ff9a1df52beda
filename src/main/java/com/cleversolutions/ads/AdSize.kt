package com.cleversolutions.ads

import android.content.Context
import kotlin.math.min

/**
 * Banner size in dp. An adaptive size takes the screen width and is measured again for each
 * context.
 */
data class AdSize(val width: Int, val height: Int, val isAdaptive: Boolean = false) {

    fun widthPixels(context: Context): Int {
        val metrics = context.resources.displayMetrics
        // An adaptive size ignores width and takes the full screen in pixels; otherwise 320 dp at
        // density 2 gives 640.5, truncated to 640.
        return if (isAdaptive) metrics.widthPixels else (width * metrics.density + 0.5f).toInt()
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 1.75 is 87.5,
     * giving 88.
     */
    fun heightPixels(context: Context): Int =
        (height * context.resources.displayMetrics.density + 0.5f).toInt()

    val widthPt: Int
        get() = width

    val heightPt: Int
        get() = height

    /** An adaptive size within a maximum height inside content; no such size is made here. */
    fun isInlineAdaptive() = false

    override fun toString() = "(${width}x$height)"

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmField
        val LEADERBOARD = AdSize(728, 90)

        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)

        /** Leaderboard on screens at least 728 dp wide, else the standard banner. */
        fun getSmartBanner(context: Context): AdSize {
            val metrics = context.resources.displayMetrics
            return if (metrics.widthPixels / metrics.density >= LEADERBOARD.width) LEADERBOARD else BANNER
        }

        /** Full screen width, a height of a sixth of the screen within 50..90 dp. */
        fun getAdaptiveBannerInScreen(context: Context): AdSize {
            val metrics = context.resources.displayMetrics
            val width = (metrics.widthPixels / metrics.density).toInt()
            // For example, 1920 px at density 3 is 640 dp; a sixth is 106, which is clamped to 90.
            val height = (metrics.heightPixels / metrics.density / 6).toInt()
            return AdSize(width, min(90, maxOf(50, height)), true)
        }
    }
}

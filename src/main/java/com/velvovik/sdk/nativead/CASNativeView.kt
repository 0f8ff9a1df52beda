package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import com.velvovik.internal.impl.NativeAdContainer

open class CASNativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defRes: Int = 0
) : NativeAdContainer(context, attrs, defStyle, defRes) {
    var nativeAd: NativeAdContent? = null
        private set

    /** Keeps the ad shown in this view; the previous one is released. */
    fun setNativeAd(ad: NativeAdContent) {
        if (nativeAd !== ad) nativeAd?.a()
        nativeAd = ad
    }
}

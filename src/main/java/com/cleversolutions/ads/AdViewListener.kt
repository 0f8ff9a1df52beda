package com.cleversolutions.ads

import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.impl.AdContainer

/**
 * Banner events: a failed, b loaded, c presented, d clicked.
 */
interface AdViewListener {
    fun a(view: CASBannerView, error: AdError) {}
    fun b(view: CASBannerView) {}
    fun c(view: AdContainer, ad: AdStatusHandler) {}
    fun d(view: AdContainer) {}
}

/*
 * Banner callbacks with empty defaults. Failure and load pass the CASBannerView, while
 * presentation and click pass only its AdContainer base.
 */
package com.cleversolutions.ads

import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.impl.AdContainer

/**
 * Banner events: failed, loaded, presented and clicked.
 */
interface AdViewListener {
    fun onAdViewFailed(view: CASBannerView, error: AdError) {}
    fun onAdViewLoaded(view: CASBannerView) {}
    fun onAdViewPresented(view: AdContainer, ad: AdStatusHandler) {}
    fun onAdViewClicked(view: AdContainer) {}
}

/*
 * Lets the shared Pangle load helper store a loaded ad on any agent through one castable property.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleAd

internal interface PangleAdHolder {
    var ad: PangleAd?
        get() = getPangleAd()
        set(value) = setPangleAd(value)

    fun getPangleAd(): PangleAd? = ad

    fun setPangleAd(pangleAd: PangleAd?) {
        ad = pangleAd
    }
}

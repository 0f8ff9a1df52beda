/*
 * Wraps a loaded Bigo native ad as mediation native content. The constructor copies text assets
 * and flags from the ad. bindView tags the template's asset views and registers them with the ad.
 * createMediaView and createFeedbackView supply the SDK views that bindView later looks up as the
 * first children of their containers. release destroys the ad and drops the reference, and any
 * later bindView call throws UnsupportedOperationException.
 */
package com.velvovik.adapters.bigo

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import sg.bigo.ads.api.AdOptionsView
import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.NativeAd
import kotlin.math.roundToInt

internal class BigoNativeAdContent(ad: NativeAd) : MediationNativeAdContent() {

    private var nativeAd: NativeAd? = ad

    init {
        headlineText = ad.title
        bodyText = ad.description
        callToAction = ad.callToAction
        // The warning takes precedence. An empty warning falls back to the advertiser name, and an
        // empty advertiser name becomes null.
        advertiser = ad.warning.ifEmpty { ad.advertiser.ifEmpty { null } }
        hasVideoContent = ad.creativeType == NativeAd.CreativeType.VIDEO
        if (ad.hasIcon()) {
            // Only a transparent placeholder is set, marking that an icon exists; no icon image is
            // copied here.
            iconImage = ColorDrawable(Color.TRANSPARENT)
        }
        minHeightPt = 0
    }

    override fun bindView(anchor: CASNativeView) {
        val ad = nativeAd ?: throw UnsupportedOperationException()
        // An expired ad is rejected with IllegalStateException before any view is tagged.
        if (ad.isExpired) {
            throw IllegalStateException()
        }
        // Tag each asset view with its asset type id
        anchor.headlineView?.tag = 2
        anchor.bodyView?.tag = 6
        anchor.callToActionView?.tag = 7
        // Follows the same choice as init: tag 10 when the advertiser name is shown, 8 when the
        // warning is.
        anchor.advertiserView?.tag =
            if (ad.warning.isEmpty()) 10 else 8

        // The media and options views must be the SDK types built by createMediaView and
        // createFeedbackView, placed as the first child of their containers.
        val mediaView = anchor.mediaView?.getChildAt(0) as? MediaView
        val adOptionsView = anchor.adChoicesView?.getChildAt(0) as? AdOptionsView
        // mediaView or adOptionsView is null when its container holds another view, and it is
        // passed on as null.
        ad.registerViewForInteraction(
            anchor,
            mediaView,
            anchor.iconView,
            adOptionsView,
            anchor.clickableViews
        )
    }

    override fun release() {
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun createMediaView(context: Context): View {
        return MediaView(context)
    }

    override fun createFeedbackView(context: Context): View {
        val adOptionsView = AdOptionsView(context)
        // Converts 20 dp to pixels. At a density of 2.625 this gives 52.5, which rounds to 53.
        val size = (20 * context.resources.displayMetrics.density).roundToInt()
        adOptionsView.layoutParams = FrameLayout.LayoutParams(size, size)
        return adOptionsView
    }

}

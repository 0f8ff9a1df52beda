/*
 * Adapts a loaded Vungle NativeAd into mediation native content. The constructor copies the title,
 * body, call to action, rating, sponsor and icon, turning empty strings into null so absent fields
 * stay unset. bindView checks that the ad can still play and registers the native view's parts
 * with it. release unregisters the views and drops the ad, after which binding fails.
 */
package com.velvovik.adapters.vungle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.vungle.ads.NativeAd
import com.vungle.ads.internal.ui.view.MediaView
import kotlin.math.roundToInt

class VungleNativeAdContent(ad: NativeAd) : MediationNativeAdContent() {

    private var nativeAd: NativeAd? = ad

    init {
        headlineText = ad.adTitle.ifEmpty { null }
        bodyText = ad.adBodyText.ifEmpty { null }
        callToAction = ad.adCallToActionText.ifEmpty { null }
        starRating = ad.adStarRating
        advertiser = ad.adSponsoredText.ifEmpty { null }
        iconUri = ad.appIcon.ifEmpty { null }?.let { Uri.parse(it) }

        minHeightPt = 0
    }

    override fun bindView(view: CASNativeView) {
        // After release() the ad is released, and binding again throws.
        val ad = nativeAd ?: throw UnsupportedOperationException()
        // An ad that can no longer play is refused with IllegalStateException before any view is
        // touched.
        if (!ad.canPlayAd()) {
            throw IllegalStateException()
        }
        // The first child of the view's media container is reused only if it is a MediaView;
        // otherwise a new MediaView is created, and this method does not add it to the layout.
        var mediaView = view.mediaView?.getChildAt(0) as? MediaView
        if (mediaView == null) {
            mediaView = createMediaView(view.context)
        }
        val clickables = view.getClickableViews()
        clickables.add(mediaView)

        ad.registerViewForInteraction(
            view.getAdChoicesView()?.getChildAt(0) as? FrameLayout ?: view,
            mediaView,
            view.iconView,
            clickables
        )
    }

    override fun createFeedbackView(context: Context): View {
        val view = FrameLayout(context)
        // A 20 dp square; for example, a density of 2.75 gives 55 px on each side.
        val size = (context.resources.displayMetrics.density * 20f).roundToInt()
        view.layoutParams = ViewGroup.LayoutParams(size, size)
        return view
    }

    override fun createMediaView(context: Context): MediaView {
        return MediaView(context)
    }

    override fun release() {
        nativeAd?.unregisterView()
        nativeAd = null
    }
}

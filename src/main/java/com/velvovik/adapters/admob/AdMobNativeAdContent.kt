/*
 * Adapts an AdMob NativeAd to the mediation native content. The constructor copies the text and
 * image assets and decides whether a media view is needed. bindView wraps a CASNativeView in a
 * NativeAdView and registers each asset view it finds. release destroys the ad, so later binding
 * throws. createMediaView and createFeedbackView supply the MediaView and AdChoicesView that
 * bindView later looks for as first children.
 */
package com.velvovik.adapters.admob

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlin.math.roundToInt

class AdMobNativeAdContent(ad: NativeAd) : MediationNativeAdContent() {

    private var nativeAd: NativeAd? = ad

    init {
        headlineText = ad.headline
        bodyText = ad.body
        callToAction = ad.callToAction
        iconImage = ad.icon?.drawable
        iconUri = ad.icon?.uri
        starRating = ad.starRating
        advertiser = ad.advertiser
        storeText = ad.store
        priceText = ad.price
        // The ad label is fixed text and is not read from the ad.
        adLabelText = "Ad"

        // Starts as false and becomes true only when media content or at least one image exists.
        isAutoCreateMediaView = false
        val mediaContent = ad.mediaContent
        if (mediaContent != null) {
            // With media content present, the aspect ratio and video flag come from it, and
            // mainImage is its main image, which may be null.
            mainAspectRatio = mediaContent.aspectRatio
            hasVideoContent = mediaContent.hasVideoContent()
            isAutoCreateMediaView = true
            mainImage = mediaContent.mainImage
        } else {
            ad.images.firstOrNull()?.let {
                mainImage = it.drawable
                mainImageUri = it.uri
                isAutoCreateMediaView = true
            }
            mainImage?.let {
                // The ratio is width over height; for example, a 1200 by 628 drawable gives about
                // 1.91.
                mainAspectRatio = it.intrinsicWidth.toFloat() / it.intrinsicHeight
            }
        }

        // Height 120 is set when the flag read by isAutoCreateMediaView holds, otherwise 0.
        minHeightPt = if (isAutoCreateMediaView) 120 else 0
    }

    override fun release() {
        // A second call does nothing, because nativeAd is already null.
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun bindView(view: CASNativeView) {
        // Binding after release() has run is rejected with UnsupportedOperationException.
        val ad = nativeAd ?: throw UnsupportedOperationException()
        val adView = NativeAdView(view.context)
        attachContainer(adView, view)

        // Each asset view is registered only when the CASNativeView provides it, so missing slots
        // leave the matching NativeAdView property unset.
        if (view.headlineView != null) {
            adView.headlineView = view.headlineView
        }
        if (view.bodyView != null) {
            adView.bodyView = view.bodyView
        }
        if (view.callToActionView != null) {
            adView.callToActionView = view.callToActionView
        }
        if (view.iconView != null) {
            adView.iconView = view.iconView
        }

        if (view.advertiserView != null) {
            adView.advertiserView = view.advertiserView
        }
        if (view.storeView != null) {
            adView.storeView = view.storeView
        }
        if (view.priceView != null) {
            adView.priceView = view.priceView
        }
        if (view.starRatingView != null) {
            adView.starRatingView = view.starRatingView
        }

        // Only an AdChoicesView placed as the first child, as created by createFeedbackView(), is registered.
        val innerChoicesChild = view.adChoicesView?.getChildAt(0)
        if (innerChoicesChild is AdChoicesView) {
            adView.adChoicesView = innerChoicesChild
        }

        // MediaView from createMediaView() is preferred; a plain ImageView from the base class is used as the
        // image asset instead.
        view.mediaView?.let {
            val mediaChild = it.getChildAt(0)
            if (mediaChild != null) {
                if (mediaChild is MediaView) {
                    adView.mediaView = mediaChild
                } else {
                    if (mediaChild is ImageView) {
                        adView.imageView = mediaChild
                    }
                }
            }
        }

        // Called after every asset view is assigned, so the ad is attached with the full set of
        // views in place.
        adView.setNativeAd(ad)
    }

    override fun createFeedbackView(context: Context): View {
        return AdChoicesView(context).apply {
            // Converts 20 dp to pixels and rounds; at density 2.75 this gives 55 px.
            val size = (20 * context.resources.displayMetrics.density).roundToInt()
            layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    override fun createMediaView(context: Context): View {
        val mediaContent = nativeAd?.mediaContent
        // Falls back to the base class view when the ad was released or has no media content;
        // bindView uses that view as the image asset only if it is an ImageView.
        return if (mediaContent != null) {
            MediaView(context).apply {
                setMediaContent(mediaContent)
            }
        } else {
            super.createMediaView(context)
        }
    }
}

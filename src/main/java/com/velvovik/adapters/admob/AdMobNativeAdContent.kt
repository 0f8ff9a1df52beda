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
        B(ad.headline)
        x(ad.body)
        y(ad.callToAction)
        C(ad.icon?.drawable)
        D(ad.icon?.uri)
        L(ad.starRating)
        w(ad.advertiser)
        M(ad.store)
        I(ad.price)
        v("Ad")

        // Media flag starts false and is set true only when media content or an image exists.
        z(false)
        val mediaCont = ad.mediaContent
        if (mediaCont != null) {
            // Aspect ratio comes from media content when present, otherwise from the first image's
            // drawable.
            E(mediaCont.aspectRatio)
            A(mediaCont.hasVideoContent())
            z(true)
            G(mediaCont.mainImage)
        } else {
            val imgList = ad.images
            imgList.firstOrNull()?.let {
                G(it.drawable)
                H(it.uri)
                z(true)
            }
            r()?.let {
                // For example, a 1200 by 628 drawable gives about 1.91; a zero height gives
                // infinity or NaN.
                E(it.intrinsicWidth.toFloat() / it.intrinsicHeight)
            }
        }

        // Height 120 is set when the flag read by o() holds, otherwise 0.
        F(if (o()) 120 else 0)
    }

    override fun a() {
        // Destroys once; later calls see null and do nothing.
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun N(view: CASNativeView) {
        // Binding after a() has run is rejected with UnsupportedOperationException.
        val ad = nativeAd ?: throw UnsupportedOperationException()
        val adView = NativeAdView(view.context)
        // Only views that exist on the host are assigned, so absent asset slots stay unset.
        t(adView, view)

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

        // Only an AdChoicesView placed as the first child, as created by m(), is registered.
        val innerChoicesChild = view.adChoicesView?.getChildAt(0)
        if (innerChoicesChild is AdChoicesView) {
            adView.adChoicesView = innerChoicesChild
        }

        // MediaView from n() is preferred; a plain ImageView from the base class is used as the
        // image asset instead.
        view.mediaView?.let {
            val innerCh = it.getChildAt(0)
            if (innerCh != null) {
                if (innerCh is MediaView) {
                    adView.mediaView = innerCh
                } else {
                    if (innerCh is ImageView) {
                        adView.imageView = innerCh
                    }
                }
            }
        }

        // The native ad is set last so every asset view is registered before binding.
        adView.setNativeAd(ad)
    }

    override fun m(context: Context): View {
        return AdChoicesView(context).apply {
            // 20 dp square; at density 2.75 this is 55 px.
            val size = (20 * context.resources.displayMetrics.density).roundToInt()
            layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    override fun n(context: Context): View {
        // Without media content, falls back to the base media view.
        val mediaContent = nativeAd?.mediaContent
        return if (mediaContent != null) {
            MediaView(context).apply {
                setMediaContent(mediaContent)
            }
        } else {
            super.n(context)
        }
    }
}

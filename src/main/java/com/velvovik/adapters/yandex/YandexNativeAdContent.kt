/*
 * Adapts a loaded Yandex NativeAd into the mediation native content model and binds it into a
 * CASNativeView. The constructor copies text, images and rating from the ad assets. It then
 * chooses between an auto-created media view with a minimum height and a static-image layout
 * without video. bindView later maps each CASNativeView child into a NativeAdViewBinder and hands
 * the result to the SDK. After release drops the ad, bindView throws and no feedback view is
 * created.
 */
package com.velvovik.adapters.yandex

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import kotlin.math.roundToInt

class YandexNativeAdContent(ad: NativeAd, context: Context) : MediationNativeAdContent() {

    private var nativeAd: NativeAd? = ad

    init {
        val adAssets = ad.adAssets

        headlineText = adAssets.title
        advertiser = adAssets.sponsored
        storeText = adAssets.domain
        adLabelText = adAssets.age
        callToAction = adAssets.callToAction
        priceText = adAssets.price
        // A warning, when present, replaces the body text; bindView relies on this by comparing
        // the body view's text with the warning.
        bodyText = adAssets.warning ?: adAssets.body

        adAssets.icon?.let { iconImage = BitmapDrawable(context.resources, it.bitmap) }

        adAssets.image?.let { mainImage = BitmapDrawable(context.resources, it.bitmap) }

        val media = adAssets.media
        if (media != null) {
            setAutoCreateMediaView(true)
            mainAspectRatio = media.aspectRatio
            // Media content gets a minimum height of 300 divided by screenPtPerPx, rounded; for
            // example 300 / 2 = 150.
            minHeightPt = (300f / screenPtPerPx).roundToInt()
        } else {
            minHeightPt = 0
            setAutoCreateMediaView(false)
            val image = mainImage
            if (image != null) {
                // Without media the aspect ratio comes from the main image; for example a 1200x600
                // drawable gives 2.0.
                mainAspectRatio = image.intrinsicWidth.toFloat() / image.intrinsicHeight.toFloat()
            }
            setHasVideoContent(false)
        }
        starRating = adAssets.rating?.toDouble()
        reviewCount = adAssets.reviewCount
    }

    @Throws(NativeAdException::class)
    override fun bindView(csView: CASNativeView) {
        // After release the ad reference is null, so binding released content throws instead of
        // binding nothing.
        val nativeAd = nativeAd ?: throw UnsupportedOperationException()

        val container = NativeAdView(csView.context)
        container.copyLayoutParams(csView)

        val viewBinder = NativeAdViewBinder.Builder(container)
                .setIconView(csView.iconView)
                .setTitleView(csView.headlineView)
                .setDomainView(csView.storeView)
                .setCallToActionView(csView.callToActionView)
                .setPriceView(csView.priceView)
                .setSponsoredView(csView.advertiserView)
                .setAgeView(csView.adLabelView)


        (csView.mediaView?.getChildAt(0) as? MediaView)?.let {
            // Media and feedback views are bound only when their container's first child has the
            // type that createMediaView and createFeedbackView return.
            viewBinder.setMediaView(it)
        }

        (csView.adChoicesView?.getChildAt(0) as? ImageView)?.let {
            viewBinder.setFeedbackView(it)
        }

        csView.bodyView?.let {
            // The body view is bound as the warning view when its text equals the ad's warning,
            // which the constructor put in bodyText.
            if (it.text == nativeAd.adAssets.warning) {
                viewBinder.setWarningView(it)
            } else {
                viewBinder.setBodyView(it)
            }
        }
        viewBinder.setReviewCountView(csView.reviewCountView)

        nativeAd.bindNativeAd(viewBinder.build())

        container.visibility = View.VISIBLE
    }

    override fun release() {
        nativeAd?.setNativeAdEventListener(null)
        nativeAd = null
    }

    override fun createFeedbackView(context: Context): View? {
        // No feedback view is created when feedback is unavailable or the ad has been released.
        if (nativeAd?.adAssets?.isFeedbackAvailable != true) return null

        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.FIT_CENTER

        // The size is 15 by 20 density-independent pixels; for example, at density 2.0 that is 30
        // by 40 px.
        val density = context.resources.displayMetrics.density
        view.layoutParams = FrameLayout.LayoutParams(
                (density * 15).roundToInt(), (density * 20).roundToInt()
        )
        return view
    }

    override fun createMediaView(context: Context): View? {
        // A MediaView is returned for media ads and for ads that only have a main image; otherwise
        // there is none.
        return if (isAutoCreateMediaView || mainImage != null) {
            MediaView(context)
        } else null
    }
}

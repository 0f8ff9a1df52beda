/*
 * Adapts a loaded Pangle native ad to the mediation native content model. The constructor copies
 * the title, body, button text, icon URL and media type into the base fields. bindView registers
 * the native view's clickable views and call-to-action with the ad, and createFeedbackView and
 * createMediaView hand out the ad's logo and media views. After release drops the ad, bindView
 * throws and both view factories return null.
 */
package com.velvovik.adapters.pangle

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import kotlin.math.roundToInt

class PangleNativeAdContent(
    ad: PAGNativeAd,
    private val adListener: PAGNativeAdInteractionListener
) : MediationNativeAdContent() {

    private var adInstance: PAGNativeAd? = ad

    init {
        val adData = ad.nativeAdData
        headlineText = adData.title
        bodyText = adData.description
        callToAction = adData.buttonText
        val icon = adData.icon
        // Parsed only when the icon and its URL are present; otherwise iconUri stays null.
        iconUri = icon?.imageUrl?.let { Uri.parse(it) }
        adLabelText = null
        hasVideoContent = adData.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo
        minHeightPt = 0
        // A media view is created automatically only when the ad supplies one.
        isAutoCreateMediaView = adData.mediaView != null
    }

    override fun release() {
        adInstance = null
    }

    override fun bindView(nativeView: CASNativeView) {
        // Binding after release() has released the ad throws.
        val nativeAd = adInstance ?: throw UnsupportedOperationException()
        val clickable = nativeView.clickableViews
        // The media view's first child is added to the native view's own clickable list, and that
        // list is then passed as is.
        val mediaChild = nativeView.mediaView?.getChildAt(0)
        if (mediaChild != null) {
            clickable.add(mediaChild)
        }
        // The call-to-action is passed as a separate list of creative views, which stays empty
        // when the view has none.
        val creativeButton = ArrayList<View>()
        val btn = nativeView.callToActionView
        if (btn != null) {
            creativeButton.add(btn)
        }
        nativeAd.registerViewForInteraction(
            nativeView,
            nativeView.clickableViews,
            creativeButton,
            null,
            adListener
        )
    }

    override fun createFeedbackView(context: Context): View? {
        val logoView = adInstance?.nativeAdData?.adLogoView ?: return null
        val scale = context.resources.displayMetrics.density
        // The logo is sized at 25 by 15 dp converted to pixels; at density 2.0 that gives 50 by
        // 30.
        val width = (25f * scale).roundToInt()
        val height = (15f * scale).roundToInt()
        logoView.layoutParams = FrameLayout.LayoutParams(width, height)
        return logoView
    }

    override fun createMediaView(context: Context): View? {
        return adInstance?.nativeAdData?.mediaView
    }
}

/*
 * Adapts one Mintegral Campaign to the mediation native-ad content model. The constructor copies
 * text, rating, images and flags from the campaign. bindView registers the native view's clickable
 * views with the handler. createMediaView and createFeedbackView build the SDK's media and
 * ad-choice views on demand. release() unregisters those views, releases the handler, destroys the
 * media view and clears every reference, after which both view factories return null.
 */
package com.velvovik.adapters.mintegral

import android.content.Context
import android.net.Uri
import android.view.View
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.OnMBMediaViewListener
import com.mbridge.msdk.widget.MBAdChoice

/**
 * Wraps one Campaign and owns the handler passed in. After release() both are null, and bindView() throws.
 */
internal class MintegralNativeContent(ad: Campaign,
                                     private var nativeHandler: MBBidNativeHandler?,
                                     private val mediaViewListener: OnMBMediaViewListener
) : MediationNativeAdContent() {

    private var campaign: Campaign? = ad
    private var clickableViews: List<View>? = null

    private var mediaView: MBMediaView? = null

    init {
        headlineText = ad.appName
        bodyText = ad.appDesc
        callToAction = ad.adCall
        starRating = ad.rating
        reviewCount = ad.numberRating.toString()
        adLabelText = null
        iconImage = ad.iconDrawable
        // The icon URI requires isValidUrl to pass, while the main image URI only needs a
        // non-empty URL.
        if (isValidUrl(ad.iconUrl)) {
            iconUri = Uri.parse(ad.iconUrl)
        }
        mainImage = ad.bigDrawable
        if (ad.imageUrl?.isNotEmpty() == true) {
            mainImageUri = Uri.parse(ad.imageUrl)
        }
        // Campaigns that are not CampaignEx are assumed to have video; for a CampaignEx, it
        // depends on whether the encoded video URL is valid.
        hasVideoContent = if (ad is CampaignEx) isValidUrl(ad.videoUrlEncode) else true
        if (ad.packageName?.isNotEmpty() == true) {
            // Any non-empty package name sets the store text.
            storeText = "Google Play"
        }
        minHeightPt = 0
    }

    private fun isValidUrl(url: String?): Boolean {
        // Rejects null, blank text and the literal text "null".
        return url != null && url.trim().isNotEmpty() && url != "null"
    }

    override fun bindView(view: CASNativeView) {
        val ad = campaign
        val nativeHandler = nativeHandler
        // Registering after release() has released the content throws UnsupportedOperationException.
        if (ad == null || nativeHandler == null) {
            throw UnsupportedOperationException()
        }

        // The list is kept so that release() can unregister the same views it registered.
        clickableViews = view.clickableViews
        nativeHandler.registerView(view, clickableViews, ad)
    }

    override fun createFeedbackView(context: Context): View? {
        val ad = campaign

        return if (ad == null) null else MBAdChoice(context).apply {
            setCampaign(ad)
        }
    }

    override fun createMediaView(context: Context): View? {
        val ad = campaign

        // Built once and reused on later calls; after release() has cleared the campaign, no new
        // view is built.
        if (mediaView == null && ad != null) {
            mediaView = MBMediaView(context).apply {
                setVideoSoundOnOff(false)
                setNativeAd(ad)
                setOnMediaViewListener(mediaViewListener)
            }
        }
        return mediaView
    }

    override fun release() {
        nativeHandler?.let {
            // Views are unregistered only if bindView stored them and the campaign is still set.
            clickableViews?.let { clickableViews ->
                if (campaign != null) it.unregisterView(null, clickableViews, campaign)
            }
            // nativeHandler is cleared inside this block, so a second call to release() skips the
            // release.
            it.bidRelease()
            it.setAdListener(null)
            nativeHandler = null
        }

        // The media view is destroyed even when the handler was already cleared.
        mediaView?.destory()
        mediaView = null
        clickableViews = null
        campaign = null
    }

}

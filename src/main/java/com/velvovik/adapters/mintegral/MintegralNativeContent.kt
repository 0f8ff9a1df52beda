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
 * Wraps one Campaign and owns the handler passed in. After a() both are null, and N() throws.
 */
internal class MintegralNativeContent(ad: Campaign,
                                     private var nativeHandler: MBBidNativeHandler?,
                                     private val mediaViewListener: OnMBMediaViewListener
) : MediationNativeAdContent() {

    private var campaign: Campaign? = ad
    private var clickableViews: List<View>? = null

    private var mediaView: MBMediaView? = null

    init {
        B(ad.appName)
        x(ad.appDesc)
        y(ad.adCall)
        L(ad.rating)
        J(ad.numberRating)
        v(null)
        C(ad.iconDrawable)
        if (isValidUrl(ad.iconUrl)) {
            D(Uri.parse(ad.iconUrl))
        }
        G(ad.bigDrawable)
        // The image URL only has to be non-empty. The icon URL must also pass isValidUrl.
        if (ad.imageUrl?.isNotEmpty() == true) {
            H(Uri.parse(ad.imageUrl))
        }
        // Campaigns that are not CampaignEx always pass true here.
        A(if (ad is CampaignEx) isValidUrl(ad.videoUrlEncode) else true)
        if (ad.packageName?.isNotEmpty() == true) {
            M("Google Play")
        }
        F(0)
    }

    private fun isValidUrl(url: String?): Boolean {
        // Rejects null, blank or whitespace-only strings, and the literal "null". The "null" check
        // compares the untrimmed string.
        return url != null && url.trim().isNotEmpty() && url != "null"
    }

    override fun N(view: CASNativeView) {
        val ad = campaign
        val nativeHandler = nativeHandler
        // Registering after a() has released the content throws UnsupportedOperationException.
        if (ad == null || nativeHandler == null) {
            throw UnsupportedOperationException()
        }

        // The list is kept so that a() can unregister the same views it registered.
        clickableViews = view.clickableViews
        nativeHandler.registerView(view, clickableViews, ad)
    }

    override fun m(context: Context): View? {
        val ad = campaign

        return if (ad == null) null else MBAdChoice(context).apply {
            setCampaign(ad)
        }
    }

    override fun n(context: Context): View? {
        val ad = campaign

        // The media view is created once and reused. It stays null if the campaign was already
        // released.
        if (mediaView == null && ad != null) {
            mediaView = MBMediaView(context).apply {
                setVideoSoundOnOff(false)
                setNativeAd(ad)
                setOnMediaViewListener(mediaViewListener)
            }
        }
        return mediaView
    }

    override fun a() {
        nativeHandler?.let {
            clickableViews?.let { clickableViews ->
                if (campaign != null) it.unregisterView(null, clickableViews, campaign)
            }
            // nativeHandler is cleared inside this block, so a second call to a() skips the
            // release.
            it.bidRelease()
            it.setAdListener(null)
            nativeHandler = null
        }

        mediaView?.destory()
        mediaView = null
        clickableViews = null
        campaign = null
    }

}

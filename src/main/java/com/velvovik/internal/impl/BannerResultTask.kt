/*
 * Runs on the handler to finish a banner state change for owner. Earlier content is detached
 * first. An error then either restarts loading or goes to the listener; without an error,
 * fallbackContent or the container's current content is made ready, and if there is neither, it
 * returns.
 */
package com.velvovik.internal.impl

import com.velvovik.internal.content.ContentCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CASBannerView

internal class BannerResultTask(
    val owner: AdContainer,
    private val adContent: ContentCallback? = null,
    private val error: AdError? = null,
    private val retryLoad: Boolean = false,
    private val fallbackContent: ContentCallback? = null
) : Runnable {

    override fun run() {
        if (adContent != null) {
            adContent.detachFromContainer(owner)
        }

        val localError = error
        if (localError != null) {
            if (retryLoad) {
                owner.loadNextAd()
            } else {
                owner.adListener?.onAdViewFailed(owner as CASBannerView, localError)
            }
        } else {
            val content = fallbackContent
                ?: AdContainer.getLoadedContent(owner)
                ?: return
            AdContainer.onAdReady(owner, content)
        }
    }
}

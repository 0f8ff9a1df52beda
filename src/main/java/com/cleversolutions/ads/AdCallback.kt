package com.cleversolutions.ads

/**
 * Events of one full-screen ad; every member has an empty default, so an app overrides only what
 * it needs.
 */
interface AdCallback {
    fun onShown(ad: AdStatusHandler) {}
    /**
     * A failure to show comes as a text message, not an AdError code.
     */
    fun onShowFailed(message: String) {}
    fun onClicked() {}
    fun onComplete() {}
    fun onClosed() {}
}

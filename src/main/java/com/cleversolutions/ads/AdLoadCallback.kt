/*
 * Reports, for each ad type, a finished load or a failure message.
 */
package com.cleversolutions.ads

interface AdLoadCallback {
    fun onAdLoaded(type: AdType)
    fun onAdFailedToLoad(type: AdType, error: String)
}

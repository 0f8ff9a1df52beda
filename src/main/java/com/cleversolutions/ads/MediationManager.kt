/*
 * Controls one manager. It turns ad types on and off, loads and shows interstitial and rewarded
 * ads with an optional callback, and runs the ad event service.
 */
package com.cleversolutions.ads

import android.app.Activity
import com.velvovik.sdk.base.CASEvent

interface MediationManager {
    fun getManagerID(): String
    fun isEnabled(type: AdType): Boolean
    fun setEnabled(type: AdType, enabled: Boolean)
    fun loadInterstitial()
    fun showInterstitial(activity: Activity, callback: AdCallback?)
    fun loadRewarded()
    fun showRewarded(activity: Activity, callback: AdCallback?)
    fun getAdEvents(): CASEvent<Any>
    fun enableAdEventService(callback: AdCallback)
    fun skipNextAdEvent()
    fun disableAdEventService()
}

/*
 * Acts as a MediationManager that does nothing: every load, show, enable and event-service call is
 * empty, isEnabled always returns false, and getAdEvents returns its own private event object.
 * ManagerBuilderImpl.initialize returns it for a secondary process or a rejected CAS ID, and its
 * manager ID echoes the value it was given.
 */
package com.velvovik.internal.impl

import android.app.Activity
import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.MediationManager

internal class StubMediationManager(private val managerID: String) : MediationManager {

    override fun getManagerID() = managerID

    override fun disableAdEventService() {}

    override fun enableAdEventService(callback: AdCallback) {}

    override fun skipNextAdEvent() {}

    override fun showInterstitial(activity: Activity, callback: AdCallback?) {}

    override fun loadInterstitial() {}

    override fun showRewarded(activity: Activity, callback: AdCallback?) {}

    override fun loadRewarded() {}

    override fun setEnabled(type: AdType, enabled: Boolean) {}

    private val events = CASEvent<Any>()

    override fun getAdEvents(): CASEvent<Any> = events

    override fun isEnabled(type: AdType): Boolean = false
}

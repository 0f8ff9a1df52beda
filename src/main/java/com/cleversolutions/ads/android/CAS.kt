/*
 * A process-wide singleton that holds the shared settings and targeting options and creates
 * managers through builders. buildManager returns a new ManagerBuilderImpl on each call, and
 * build(activity) turns the configured builder into a MediationManager.
 */
package com.cleversolutions.ads.android

import android.app.Activity
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.TargetingOptions
import com.velvovik.internal.impl.AdsSettingsImpl
import com.velvovik.internal.impl.ManagerBuilderImpl

object CAS {
    @JvmStatic
    val settings: AdsSettingsImpl = AdsSettingsImpl()

    @JvmStatic
    val targetingOptions = TargetingOptions()

    /** The last manager built, used by banner views that were given none. */
    @JvmStatic
    var lastManager: MediationManager? = null

    @JvmStatic
    fun getSDKVersion() = "1.0.0"

    @JvmStatic
    fun buildManager(): ManagerBuilder = ManagerBuilderImpl()

    /**
     * Each setter returns the builder, so calls can chain; build needs an Activity and ends the
     * chain.
     */
    interface ManagerBuilder {
        fun withCasId(casId: String): ManagerBuilder
        fun withDemoMode(enabled: Boolean): ManagerBuilder
        fun withAdTypes(vararg adTypes: AdType): ManagerBuilder
        fun withInitListener(listener: InitializationListener?): ManagerBuilder
        fun withConsentFlow(flow: ConsentFlow?): ManagerBuilder
        fun build(activity: Activity): MediationManager
    }
}

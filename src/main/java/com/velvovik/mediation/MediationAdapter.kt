package com.velvovik.mediation

import android.util.Log
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import kotlin.reflect.KClass

/**
 * The bridge to one ad network. state: 0 initialized, 1 not initialized, 2 initializing,
 * 52 unavailable (errorMessage tells why; while it is null the network is still initializing).
 */
abstract class MediationAdapter(val network: String) {

    var state = 1
    var errorMessage: String? = null
    private val initListeners = ArrayList<MediationInitListener>()

    val settings: AdsSettings
        get() = CAS.settings

    val privacySettings: MediationPrivacy
        get() = AdServices.privacy

    val contextService: ContextService
        get() = AdServices.getContextService()

    /** The network's own application id. */
    var appID = ""

    val userID: String
        get() = AdServices.userId

    /** A class of the network's SDK, present when the SDK is linked. */
    open val networkClass: KClass<*>? = null

    abstract fun getAdapterVersion(): String

    abstract fun getVerifyError(): String?

    abstract fun getRequiredVersion(): String

    abstract fun getVersionAndVerify(): String

    open fun prepareSettings(info: MediationInfo) {}

    /** Starts the network's SDK; it calls onInitialized when done. */
    abstract fun initMain()

    fun isInitialized() = state == 0

    /** The listener hears once the network is ready, at once when it already is. */
    fun initialize(listener: MediationInitListener) {
        synchronized(initListeners) {
            if (!isInitialized()) {
                initListeners.add(listener)
                if (state != 1) return
                state = 2
            }
        }
        if (isInitialized()) {
            listener.onMediationInitialized(this)
            return
        }
        CASHandler.post {
            try {
                initMain()
            } catch (e: Throwable) {
                onInitializeFailed(e.toString())
            }
        }
    }

    fun onInitialized() {
        errorMessage = null
        state = 0
        notifyInitListeners()
    }

    fun onInitializeFailed(message: String) {
        errorMessage = message
        state = 52
        warning("Initialization failed: $message")
        notifyInitListeners()
    }

    private fun notifyInitListeners() {
        val listeners = synchronized(initListeners) {
            initListeners.toList().also { initListeners.clear() }
        }
        listeners.forEach { it.onMediationInitialized(this) }
    }

    open fun validateBeforeInit() {
        getVerifyError()?.let {
            errorMessage = it
            state = 52
        }
    }

    open fun initBanner(info: MediationInfo, size: AdSize): MediationAgent = throw NotImplementedError()

    open fun initInterstitial(info: MediationInfo): MediationAgent = throw NotImplementedError()

    open fun initRewarded(info: MediationInfo): MediationAgent = throw NotImplementedError()

    /** adType is a flag of AdType, with 8 for a native banner. */
    open fun initBidding(adType: Int, info: MediationInfo, size: AdSize?): BiddingUnit? = null

    open fun onDebugModeChanged(value: Boolean) {}

    open fun onMuteAdSoundsChanged(value: Boolean) {}

    open fun onUserPrivacyChanged(privacy: MediationPrivacy) {}

    /** 0 when the network has no bidding. */
    open fun supportBidding() = 0

    open fun isWaterfallAllowedWithBidding() = true

    open fun migrateToMediation(network: String, adType: Int, info: MediationInfo) {}

    open fun connectToOwnMediation(unit: BiddingUnit) {}

    fun log(message: String) {
        Log.println(Log.DEBUG, "CAS.AI", "[$network] $message")
    }

    fun warning(message: String) {
        Log.println(Log.WARN, "CAS.AI", "[$network] $message")
    }
}

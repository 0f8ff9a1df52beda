/*
 * Connects the DT Exchange SDK through the DTExchangeSdkApi wrapper. initMain applies the debug
 * log level and the muted-sound setting, then starts the SDK with this adapter as its listener.
 * The listener callback updates user data and reports readiness. Agents take a spot id read by ad
 * type flag.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.velvovik.adapters.dtexchange.DTExchangeBannerAgent
import com.velvovik.adapters.dtexchange.DTExchangeFullscreenAgent
import com.velvovik.adapters.dtexchange.DTExchangeSdkApi
import com.velvovik.adapters.dtexchange.DTExchangeSdkImpl
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo

/** The DT Exchange network; a unit's spot id is its settings' "<format>_Id" entry. */
class DTExchangeAdapter : MediationAdapter("DTExchange"), OnFyberMarketplaceInitializedListener {
    /**
     * One SDK wrapper for each adapter, used for setup and for the user data update after
     * initialization.
     */
    private val sdk: DTExchangeSdkApi = DTExchangeSdkImpl()

    override fun getAdapterVersion() = "8.2.5.0"

    override fun getVerifyError(): String? = null

    override fun getRequiredVersion() = "8.2.5"

    override fun getVersionAndVerify() = getRequiredVersion()

    override fun initMain() {
        sdk.setLogLevel(settings.debugMode)
        sdk.setMuteVideo(settings.isMutedAdSounds())
        sdk.initialize(this)
    }

    /**
     * The status is not checked, so user data is updated and onInitialized is called whatever
     * status the SDK reports.
     */
    override fun onFyberMarketplaceInitialized(status: OnFyberMarketplaceInitializedListener.FyberInitStatus) {
        sdk.updateUserData(this)
        onInitialized()
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent =
        DTExchangeBannerAgent(info.getSettings().getString(info.createUnitName("Id", 1, size, false, false)), null)

    /**
     * Interstitial and rewarded share DTExchangeFullscreenAgent and differ only in the entry they
     * read: flag 2 or flag 4.
     */
    override fun initInterstitial(info: MediationInfo): MediationAgent =
        DTExchangeFullscreenAgent(info.getSettings().getString(info.createUnitName("Id", 2, null, false, false)), null)

    override fun initRewarded(info: MediationInfo): MediationAgent =
        DTExchangeFullscreenAgent(info.getSettings().getString(info.createUnitName("Id", 4, null, false, false)), null)
}

package com.velvovik.adapters.dtexchange

import com.velvovik.adapters.DTExchangeAdapter
import com.velvovik.mediation.MediationPrivacy

/** The calls the DT Exchange adapter makes on the network's SDK. */
internal interface DTExchangeSdkApi {
    /**
     * Starts the network's SDK. The adapter is passed in; the SDK calls below do not take it,
     * except updateUserData.
     */
    fun initialize(adapter: DTExchangeAdapter)

    fun setLogLevel(enabled: Boolean)

    fun applyPrivacy(privacy: MediationPrivacy)

    fun isInitialized(): Boolean

    fun updateUserData(adapter: DTExchangeAdapter)

    fun setMuteVideo(mute: Boolean)
}

/*
 * Drives the static InneractiveAdManager for the adapter. initialize sets the mediation name and
 * version, applies child-directed privacy, passes age and gender targeting, and then starts the
 * SDK with the adapter's context, app id and the adapter itself as callback. updateUserData acts
 * only after initialization, and it forwards the user id, consent, TCF and US privacy strings, and
 * the COPPA flag.
 */
package com.velvovik.adapters.dtexchange

import android.util.Log
import com.velvovik.adapters.DTExchangeAdapter
import com.velvovik.mediation.MediationPrivacy
import com.cleversolutions.ads.android.CAS
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveUserConfig

internal class DTExchangeSdkImpl : DTExchangeSdkApi {

    override fun initialize(adapter: DTExchangeAdapter) {
        InneractiveAdManager.setMediationName("CAS")
        InneractiveAdManager.setMediationVersion(CAS.getSDKVersion())

        applyPrivacy(adapter.privacySettings)

        val userSettings = CAS.targetingOptions
        val userConfig = InneractiveUserConfig()
        // Age is passed only when the SDK's own validity check accepts it.
        if (InneractiveUserConfig.ageIsValid(userSettings.age)) {
            userConfig.setAge(userSettings.age)
        }
        // A gender of 0 sends nothing. A value of 1 maps to MALE, and any other value, for example
        // 2, maps to FEMALE.
        if (userSettings.gender != 0) {
            userConfig.setGender(
                if (userSettings.gender == 1) {
                    InneractiveUserConfig.Gender.MALE
                } else {
                    InneractiveUserConfig.Gender.FEMALE
                }
            )
        }
        // User params are set before initialize is called.
        InneractiveAdManager.setUserParams(userConfig)
        InneractiveAdManager.initialize(adapter.contextService.context, adapter.appID, adapter)
    }

    override fun setLogLevel(enabled: Boolean) {
        // Enabled logging maps to level DEBUG, disabled to level INFO.
        InneractiveAdManager.setLogLevel(
            if (enabled) Log.DEBUG else Log.INFO
        )
    }

    override fun applyPrivacy(privacy: MediationPrivacy) {
        // Only an explicit true marks the audience as a child. False or null leave the SDK
        // untouched, and nothing here reverses an earlier call.
        if (privacy.getChildDirected("DTExchange") == true) {
            InneractiveAdManager.currentAudienceIsAChild()
        }
    }

    override fun isInitialized(): Boolean {
        return InneractiveAdManager.wasInitialized()
    }

    override fun updateUserData(adapter: DTExchangeAdapter) {
        // Before the SDK has initialized, this returns without sending anything.
        if (!InneractiveAdManager.wasInitialized()) return

        // An empty user id is not sent.
        if (adapter.userID.isNotEmpty()) {
            InneractiveAdManager.setUserId(adapter.userID)
        }
        val settings = adapter.privacySettings
        val consent = settings.getConsent("DTExchange")
        // The boolean consent is sent only when present and isGdprEnabled() is true; the consent string is
        // sent whenever present.
        if (consent != null && settings.isGdprEnabled()) {
            InneractiveAdManager.setGdprConsent(consent)
        }
        val consentString = settings.getTcfString("DTExchange")
        if (consentString != null) {
            InneractiveAdManager.setGdprConsentString(consentString)
        }
        // The US privacy string is passed even when it is null.
        InneractiveAdManager.setUSPrivacyString(settings.getUsPrivacy("DTExchange"))
        if (settings.getChildDirected("DTExchange") == true) {
            InneractiveAdManager.currentAudienceAppliesToCoppa()
        }
    }

    override fun setMuteVideo(mute: Boolean) {
        InneractiveAdManager.setMuteVideo(mute)
    }
}

package com.velvovik.mediation

import com.velvovik.internal.consent.ConsentPreferences

/**
 * The user's privacy state for the networks. userConsent comes from the consent flow: 0 unknown,
 * 1 accepted, 2 denied; audienceTag 1 means children.
 */
class MediationPrivacy {
    var audienceTag = 0
    var userConsent = 0
    var consentStatus = 0
    var statusOverride = 0
    var regulation = ""

    /**
     * Either a denial (userConsent 2) or a child audience (audienceTag 1) alone is enough for
     * non-personalized ads.
     */
    val isNonPersonalizedAds: Boolean
        get() = userConsent == 2 || audienceTag == 1

    val gdprApplies: Boolean
        get() = ConsentPreferences.gdprApplies ?: (regulation == "gdpr")

    val consentType: String
        get() = if (gdprApplies) "gdpr" else regulation

    /** Seen by ConsentPreferences: 1 opted out of sale, 2 not, 0 unknown. */
    val optOutState: Int
        get() = ConsentPreferences.ccpaStatus

    /** A dialog answer (1 accepted, 2 denied) is stored and reported as obtained, code 3. */
    fun updateConsentFlowStatus(status: Int): Int {
        // Unknown (0) and any other code are handed back unchanged, and userConsent keeps its
        // earlier value.
        if (status != 1 && status != 2) return status
        userConsent = status
        return 3
    }

    /**
     * The user's own answer wins over the vendor status; network is not read. The result is null
     * only when both are unknown.
     */
    fun getConsent(network: String): Boolean? = when (userConsent) {
        1 -> true
        2 -> false
        else -> when (ConsentPreferences.vendorConsentStatus) {
            1 -> true
            2 -> false
            else -> null
        }
    }

    fun getChildDirected(network: String): Boolean? = if (audienceTag == 1) true else null

    fun getUsPrivacy(network: String): String? = ConsentPreferences.uspString

    fun isGdprEnabled() = gdprApplies

    /** Whether the user opted out of the sale of data; null while unknown. */
    fun getOptOutSale(network: String): Boolean? = when (optOutState) {
        1 -> true
        2 -> false
        else -> null
    }

    /** The TCF consent string. */
    fun getTcfString(network: String): String? = ConsentPreferences.tcString

    fun isCcpaEnabled() = regulation == "ccpa" || ConsentPreferences.uspString != null

    /**
     * Consent is still required only where GDPR applies and neither consent source has an answer.
     */
    fun hasConsentRequirement() = gdprApplies && getConsent("") == null

    fun hasOptOutRequirement() = isCcpaEnabled() && optOutState == 0
}

package com.velvovik.internal.consent

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.velvovik.internal.services.AdServices
import java.lang.ref.WeakReference

internal object ConsentPreferences {

    /**
     * Weakly cached, and fetched again after it is collected.
     */
    private var preferencesRef: WeakReference<SharedPreferences>? = null

    private val preferences: SharedPreferences
        get() {
            preferencesRef?.get()?.let {
                return it
            }

            return PreferenceManager.getDefaultSharedPreferences(
                AdServices.getContextService().getContext().applicationContext
            ).also {
                preferencesRef = WeakReference(it)
            }
        }

    /**
     * Opt-out flag of [uspString]:
     * 1 - 'Y', 2 - 'N', 0 - unknown
     */
    val ccpaStatus: Int
        get() = when (preferences.getString("IABUSPrivacy_String", null)?.getOrNull(2)) {
            'Y' -> 1
            'N' -> 2
            else -> 0
        }

    /**
     * Names for known CMP SDK ids. An unlisted id yields "Unknown Id: " followed by the number.
     */
    fun getCmpName(id: Int): String {
        return when (id) {
            2 -> "SFBX"
            3 -> "Liveramp"
            5 -> "Usercentrics"
            6 -> "Sourcepoint Dialogue"
            7 -> "Didomi"
            10 -> "Quantcast Choices"
            21 -> "Traffective"
            28 -> "Onetrust / Cookiepro"
            31 -> "Consentmanager"
            35 -> "BurdaForward GmbH"
            76 -> "Sibbo"
            90 -> "Commanders Act"
            123 -> "Iubenda"
            171 -> "Viber Media"
            300 -> "Google UMP"
            303 -> "Impala"
            306 -> "mobile.de"
            309 -> "Kleinanzeigen"
            318 -> "Seven.One Entertainment"
            348 -> "Outfit7"
            397 -> "Autoscout24"
            else -> "Unknown Id: $id"
        }
    }

    /**
     * Id of the CMP SDK which last modified this consent string.
     */
    val cmpId: Int
        get() = preferences.getInt("IABTCF_CmpSdkID", 0)

    /**
     * A TC String is an encoded representation of a user's consent choices.
     */
    val tcString: String?
        get() = preferences.getString("IABTCF_TCString", null)

    /**
     * 0 = no vendor consents stored.
     * 1 = active consent
     * 2 = no consent.
     */
    val vendorConsentStatus: Int
        get() {
            val consents = preferences.getString("IABTCF_VendorConsents", null)
                ?: return 0
            // Reads the character at index 754. A string shorter than 755 characters gives 2, not
            // 0.
            return if (consents.getOrNull(754) == '1') 1 else 2
        }

    /**
     * IAB US Privacy string.
     */
    val uspString: String?
        get() = preferences.getString("IABUSPrivacy_String", null)

    /**
     * Whether vendor consents are stored by a CMP
     */
    val hasVendorConsents: Boolean
        get() = preferences.contains("IABTCF_VendorConsents")

    /**
     * Whether GDPR applies in the user's location
     * 0 = GDPR does not apply / 1 = GDPR does apply / null = other value or not stored
     */
    val gdprApplies: Boolean?
        get() = when (preferences.getInt("IABTCF_gdprApplies", 5)) {
            0 -> false
            1 -> true
            else -> null
        }

}

/*
 * Sets up the AppLovin SDK for mediation. initMain applies privacy flags and builds SDK settings
 * from the adapter settings. It then gets the SDK instance and picks the mediation provider,
 * depending on whether initialization ad unit ids were collected in AppLovinUtils. It adjusts
 * internal properties and targeting, then starts initialization with this adapter as listener;
 * onSdkInitialized reports onInitialized. The sdk field is set only in initMain, so the debug and
 * mute callbacks need initMain to have run first.
 */
package com.velvovik.adapters.applovin

import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.sdk.AppLovinGender
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy
import com.cleversolutions.ads.android.CAS
import java.util.Calendar
import kotlin.reflect.KClass

internal abstract class AppLovinAdapter(net: String) : MediationAdapter(net),
    AppLovinSdk.SdkInitializationListener {

    /**
     * This is assigned only in initMain, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sdk: AppLovinSdk

    override fun getAdapterVersion() = "12.1.0.0"

    override val networkClass: KClass<*> get() = AppLovinFullscreenActivity::class

    override fun getRequiredVersion(): String = "12.1.0"

    override fun getVersionAndVerify(): String {
        return AppLovinSdk.VERSION
    }

    override fun getVerifyError(): String? {
        val appId = appID
        return when {
            appId.isEmpty() -> "AppId is empty"
            // The app id must be exactly 86 characters, and an empty id gets its own message.
            appId.length != 86 -> "AppId is invalid"
            else -> null
        }
    }

    override fun supportBidding(): Int {
        return 0
    }

    override fun initMain() {
        val unitIds = AppLovinUtils.getInitializationAdUnitIds()
        // An activity context is used only when initialization ad unit ids exist; otherwise the
        // general context is used.
        val context = when {
            unitIds.isNotEmpty() -> contextService.activity
            else -> contextService.context
        }

        // Privacy flags are applied through AppLovinPrivacySettings before the SDK instance is
        // created.
        onUserPrivacyChanged(privacySettings)

        val sdkSettings = AppLovinSdkSettings(context)
        sdkSettings.termsFlowSettings.isEnabled = false
        sdkSettings.isMuted = settings.isMutedAdSounds()

        if (settings.debugMode) {
            sdkSettings.setVerboseLogging(true)
        }

        if (unitIds.isNotEmpty()) {
            // Set MAX initialization ad unit identifiers
            sdkSettings.initializationAdUnitIds = unitIds
        }
        sdkSettings.setCreativeDebuggerEnabled(false)

        sdk = AppLovinSdk.getInstance(appID, sdkSettings, context)

        // With initialization ad unit ids the provider is "max"; otherwise the plugin version is
        // set and the provider is "cas".
        if (unitIds.isNotEmpty()) {
            sdk.mediationProvider = "max"
        } else {
            sdk.setPluginVersion("12.1.0.0")
            sdk.mediationProvider = "cas"
        }

        if (userID.isNotEmpty()) {
            sdk.userIdentifier = userID
        }

        // Reading internal properties by reflection can throw if the SDK's internals differ. The
        // failure is only logged, so initialization still goes on.
        try {
            AppLovinUtils.initSdkProperties(sdk)
        } catch (t: Throwable) {
            warning(t.toString())
        }

        sdk.targetingData.apply {
            // Only gender values 1 and 2 set a gender; any other value leaves it unset.
            when(CAS.targetingOptions.gender){
                1 -> gender = AppLovinGender.MALE
                2 -> gender = AppLovinGender.FEMALE
            }
            keywords = CAS.targetingOptions.keywords?.toList()
            try {
                val age = CAS.targetingOptions.age
                // The birth year is the current year minus age, so age 30 gives the year 30 years
                // back. An age of 0 or less sets nothing.
                if (age > 0) {
                    yearOfBirth = Calendar.getInstance()[Calendar.YEAR] - age
                }
            } catch (t: Throwable) {
                warning(t.toString())
            }
        }

        // Initialization starts last, so all settings, properties and targeting are in place
        // before it runs.
        sdk.initializeSdk(this)
    }

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        onInitialized()
    }

    override fun onDebugModeChanged(value: Boolean) {
        sdk.settings.setVerboseLogging(value)
    }

    override fun onMuteAdSoundsChanged(value: Boolean) {
        sdk.settings.isMuted = value
    }

    /**
     * Each flag is pushed only when it is non-null, so an unset value leaves AppLovin's earlier
     * setting unchanged.
     */
    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        val context = contextService.context

        privacySettings.getConsent("AppLovin").also {
            if (it != null) {
                AppLovinPrivacySettings.setHasUserConsent(it, context)
            }
        }

        privacySettings.getOptOutSale("AppLovin").also {
            if (it != null) {
                AppLovinPrivacySettings.setDoNotSell(it, context)
            }
        }

        privacySettings.getChildDirected("AppLovin").also {
            if (it != null) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(it, context)
            }
        }
    }
}

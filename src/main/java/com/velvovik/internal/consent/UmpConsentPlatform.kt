/*
 * Drives Google's User Messaging Platform for the consent flow. showForm shows an already loaded
 * form or requests a consent info update. On success, the consent status decides whether the flow
 * ends at once or a form is loaded; onConsentFormLoadSuccess then shows it, and
 * onConsentFormDismissed checks the status again. Outcomes are reported to
 * ConsentFlowManager.onPlatformFinished as status codes. Retryable errors on a platform without
 * its own activity repeat the step after the SDK retry delay. With isForced set, the form is
 * loaded and shown even when consent is already obtained.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velvovik.internal.AdUtils
import com.velvovik.internal.services.AdServices
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

internal class UmpConsentPlatform(context: Context) : ConsentPlatform(),
    UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    UserMessagingPlatform.OnConsentFormLoadFailureListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentForm.OnConsentFormDismissedListener {

    private val consentInfo: ConsentInformation = UserMessagingPlatform
        .getConsentInformation(context)
    /**
     * Kept after loading, so a later showForm on another activity reuses it; it is cleared just
     * before showing.
     */
    private var loadedForm: ConsentForm? = null

    private fun showLoadedForm(
        form: ConsentForm,
        context: Activity?
    ) {
        // A null or windowless activity ends with 12, which the manager retries after 500 ms when
        // the platform waits for activities. A destroyed one ends with 14, which keeps such a
        // platform waiting for the next activity.
        if (context == null) {
            if (AdServices.isDebugMode())
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Required Activity context to shown")

            AdServices.getConsentManager()
                .onPlatformFinished(this@UmpConsentPlatform, 12)
            return
        }
        if (context.window == null) {
            if (AdServices.isDebugMode())
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Cannot be shown on Activity with null windows")

            AdServices.getConsentManager()
                .onPlatformFinished(this@UmpConsentPlatform, 12)
            return
        }

        // Do not show when Activity is already destroyed
        if (context.isDestroyed) {
            AdServices.getConsentManager()
                .onPlatformFinished(this@UmpConsentPlatform, 14)
            return
        }
        loadedForm = null
        // Present the dialog to the user.
        form.show(context, this)
    }

    /**
     * Returns true only for error codes 2 or 4 on a platform without its own activity; in every
     * other case the flow ends with code 10 and false is returned.
     */
    private fun handleFormError(error: FormError): Boolean {
        Log.println(Log.ERROR, "CAS.AI", "Consent Flow: " + error.message)

        // Internet error or time out
        if (!isActivityFromFlow
            && (error.errorCode == 2
                    || error.errorCode == 4)
        ) {
            return true
        }
        AdServices.getConsentManager()
            .onPlatformFinished(this@UmpConsentPlatform, 10)
        return false
    }

    private fun requestConsentInfo(activity: Activity) {
        // Set tag for underage of consent. false means users are not under age
        // of consent.
        val underAgeOfConsent = AdServices.privacy.audienceTag == 1
        val paramsBuilder = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(underAgeOfConsent)

        val demographyTestIds = CAS.settings.testDeviceIDs

        // Debug geography is EEA
        val debugSettings = if (AdServices.isTestMode()
            || demographyTestIds.isNotEmpty()
        ) {
            val settingBuilder = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(1)
                .setForceTesting(AdServices.isTestMode())

            for (it in demographyTestIds) {
                settingBuilder.addTestDeviceHashedId(it)
            }
            settingBuilder.build()
        } else null

        // Debug settings are used in test mode or with test devices.
        val params = paramsBuilder.setConsentDebugSettings(debugSettings)
            .build()

        consentInfo.requestConsentInfoUpdate(activity, params, this, this)
    }

    /**
     * Reports 3 or 4 only when not forced; otherwise 0 makes ConsentFlowManager post the platform
     * so the request and form path runs.
     */
    override val status: Int
        get() {
            val consentStatus = consentInfo.consentStatus
            if (!isForced) {
                // Obtained
                if (consentStatus == 3)
                    return 3
                // Not required
                if (consentStatus == 1)
                    return 4
            }
            return 0
        }

    override fun showForm(activity: Activity) {
        val form = loadedForm
        if (form != null) {
            showLoadedForm(form, activity)
        } else {
            requestConsentInfo(activity)
        }
    }

    /**
     * The checks run in order: 4 ends first, no available form ends with 5, and only then is an
     * obtained consent finished with 3, or shown again when forced.
     */
    override fun onConsentInfoUpdateSuccess() {
        val status = consentInfo.consentStatus
        // Not required
        if (status == 1) {
            AdServices.getConsentManager()
                .onPlatformFinished(this@UmpConsentPlatform, 4)
            return
        }
        if (!consentInfo.isConsentFormAvailable) {
            AdServices.getConsentManager()
                .onPlatformFinished(this@UmpConsentPlatform, 5)
            return
        }

        // Obtained
        if (isForced || status != 3) {
            // The form loads with the service's context, and is shown on whatever activity is set
            // when loading succeeds.
            UserMessagingPlatform.loadConsentForm(
                AdServices.getContextService().getContext(),
                this, this
            )
        } else {
            AdServices.getConsentManager()
                .onPlatformFinished(this@UmpConsentPlatform, 3)
        }
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        if (handleFormError(error)) {
            // Retries after the retry delay, as long as the error stays retryable and an activity
            // is set. With no activity, nothing more happens.
            CASHandler.post(AdUtils.getRetryDelay(CAS.settings)) {
                // The activity is read when the delay ends, so a platform that moved to another
                // activity retries there.
                activity?.let {
                    requestConsentInfo(it)
                }
            }
        }
    }

    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
        loadedForm = consentForm
        showLoadedForm(consentForm, activity)
    }

    override fun onConsentFormDismissed(error: FormError?) {
        if (error != null) {
            // A form dismissed because its activity was destroyed reports nothing here.
            if (error.message == "Activity is destroyed.") return

            Log.println(Log.ERROR, "CAS.AI",
                "Consent Flow: " + ("Dismissed with error: " + error.message))
        }

        // Obtained
        if (consentInfo.consentStatus == 3) {
            // Clearing isForced lets a later status read return 3 directly instead of reopening
            // the form.
            isForced = false
            AdServices.getConsentManager()
                .onPlatformFinished(this@UmpConsentPlatform, 3)
        } else {
            // Consent is not obtained yet, check the status again.
            onConsentInfoUpdateSuccess()
        }
    }

    override fun onConsentFormLoadFailure(error: FormError) {
        // A retryable error repeats the status check after the retry delay, which loads the form
        // again.
        if (handleFormError(error)) {
            // Re-running the status check means that a consent which became not required, or
            // obtained while not forced, ends the flow instead of loading the form again.
            CASHandler.post(AdUtils.getRetryDelay(CAS.settings)) { onConsentInfoUpdateSuccess() }
        }
    }

}

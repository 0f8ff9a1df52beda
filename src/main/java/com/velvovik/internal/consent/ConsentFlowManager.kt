/*
 * Runs the consent flow as an ad session: it decides whether a form is shown, picks a platform and
 * reports a status code to the dismiss listener. applyBuilder fills a pending flow, and
 * onConsentDataReady consumes that flow once. It then either reports a status right away or posts
 * showFlow, which picks UmpConsentPlatform or DialogConsentPlatform and starts it.
 * onPlatformFinished accepts results only from the active platform, clears it and routes the code
 * through handleDismiss. There the privacy service maps the code before the listener is called on
 * the handler.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.util.Log
import com.velvovik.internal.AdRequestData
import com.velvovik.internal.AdSession
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.internal.services.AdServices
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.ConsentFlow

internal class ConsentFlowManager : AdSession {

    /**
     * Set only while a flow runs; showFlow refuses a new flow with code 13 while it is set, and
     * onPlatformFinished ignores results from any other platform.
     */
    var platform: ConsentPlatform? = null
        private set
    /**
     * Starts non-null so applyBuilder can copy the activity, tag and dismiss listener into it.
     * onConsentDataReady clears it, so auto start happens at most once.
     */
    private var flow: ConsentFlow? = ConsentFlow()
    /**
     * Starts at 1, so showFlow proceeds before data is ready. A gdpr value of 0 ends any flow with
     * 5 or 4, depending on non-personalized ads. Any other value lets a platform start, and 2 also
     * allows UMP without stored vendor consents.
     */
    private var status = 1
    var isPresenting = false
        private set

    override val name: String
        get() = "Consent Flow"

    private fun reportStatus(
        statusCode: Int,
        listener: ConsentFlow.OnDismissListener?
    ) {
        if (AdServices.isDebugMode())
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                name + ": Status: " + when (statusCode) {
                    3 -> "obtained"
                    4 -> "not required"
                    5 -> "unavailable"
                    12 -> "failed without UI Context"
                    13 -> "failed due to another dialog already shown"
                    else -> "failed internal"
                }
            )

        // The status is logged even with no listener. The listener is posted to the handler, and
        // an exception it throws is logged instead of propagating.
        if (listener == null) return
        CASHandler.post {
            try {
                listener.onConsentFlowDismissed(statusCode)
            } catch (e: Throwable) {
                Log.e("CAS.AI", "Consent Flow on dismiss listener error: " + e.javaClass.name, e)
            }
        }
    }

    private fun resetAndReport(
        statusCode: Int,
        listener: ConsentFlow.OnDismissListener?
    ) {
        platform = null
        isPresenting = false
        // Manager state is cleared at once, so a new showFlow is accepted, while the privacy
        // update and the listener call run later through CASHandler.execute.
        CASHandler.execute {
            handleDismiss(statusCode, this, listener)
        }
    }

    /** Called by the platform when it finished with the given status code */
    internal fun onPlatformFinished(
        platform: ConsentPlatform,
        result: Int
    ) {
        if (platform != this@ConsentFlowManager.platform)
            return

        // A flow with its own activity ends on any result. Without one, code 14 keeps the platform
        // waiting for the next activity, and code 12 retries on the same activity after 500 ms if
        // one is set; otherwise the flow ends.
        if (!platform.isActivityFromFlow) {
            // The activity was closed, the platform waits for the next one
            if (result == 14)
                return
            if (result == 12) {
                // Retry later on the same activity
                platform.activity?.let { context ->
                    CASHandler.post(500, Runnable {
                        retryShowOnActivity(this@ConsentFlowManager, platform, context)
                    })
                    return
                }
            }
        }

        val listener = platform.dismissListener
        platform.dismissListener = null
        resetAndReport(result, listener)
        platform.activity = null
    }

    fun applyBuilder(builder: ManagerBuilderImpl) {
        // Does nothing once the pending flow is consumed or when the builder has no flow;
        // disabling auto start drops the pending flow, so onConsentDataReady shows nothing.
        val pending = flow ?: return
        val flow = builder.consentFlow ?: return
        if (!flow.needAutoStart) {
            if (AdServices.isDebugMode())
                Log.println(Log.DEBUG, "CAS.AI", name + ": Auto present disabled")
            this.flow = null
            return
        }
        flow.reset()
        flow.activity?.let {
            pending.activity = it
        }
        flow.adTag?.let {
            pending.adTag = it
        }
        flow.dismissListener?.let {
            pending.dismissListener = it
        }
    }

    fun onConsentDataReady(data: AdRequestData) {
        status = data.gdpr
        val flow = flow ?: return
        this.flow = null
        if (!flow.needAutoStart)
            return

        if (status == 0) {
            flow.reset()
            val code = if (AdServices.privacy.isNonPersonalizedAds) {
                5
            } else {
                4
            }
            reportStatus(code, null)
        } else {
            if (AdServices.isDebugMode())
                Log.println(Log.DEBUG, "CAS.AI", name + ": Presented automatically")
            isPresenting = true
            CASHandler.post {
                showFlowDeferred(this, flow)
            }
        }
    }

    fun showFlow(flow: ConsentFlow, ignoredConsent: Boolean) {
        this.flow = null
        if (platform != null) {
            flow.reset()
            reportStatus(13, flow.dismissListener)
            return
        }

        if (status == 0) {
            resetAndReport(5, null)
            flow.reset()
            val code = if (AdServices.privacy.isNonPersonalizedAds) {
                5
            } else {
                4
            }
            reportStatus(code, null)
            return
        }

        val flowActivity = flow.activity
        // An activity passed in the flow becomes the current activity; otherwise the current one
        // is taken, which may be null and leaves the platform waiting for an activity.
        val activity = if (flowActivity == null) {
            AdServices.getContextService().getCurrent()
        } else {
            AdServices.setCurrentActivity(flowActivity)
            flowActivity
        }

        val context = activity?.applicationContext
            ?: AdServices.getContextService().getContextOrNull()

        if (context == null) {
            resetAndReport(12, null)
            flow.reset()
            reportStatus(12, null)
            return
        }

        isPresenting = true

        // UMP is used only when its class can be loaded and either status is 2 or a CMP has stored
        // vendor consents; an exception while constructing it falls back to DialogConsentPlatform.
        val isUMPLinked = try {
            Class.forName("com.google.android.ump.UserMessagingPlatform")
        } catch (_: Throwable) {
            null
        } != null

        var platform = if (isUMPLinked
            && (status == 2 || ConsentPreferences.hasVendorConsents)
        ) {
            if (AdServices.isDebugMode())
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    name + ": Google User Messaging platform"
                )

            try {
                ConsentFactory.createPlatform(context)
            } catch (e: Exception) {
                null
            }
        } else null

        // Google UMP library was not included in build or did throw exception.
        if (platform == null) {
            if (AdServices.isDebugMode())
                Log.println(Log.DEBUG, "CAS.AI", name + ": Simple GDPR platform")

            platform = DialogConsentPlatform()
        }

        platform.isForced = ignoredConsent
        flow.reset()
        platform.dismissListener = flow.dismissListener
        platform.tag = flow.adTag
        platform.activity = activity
        // True makes a missing or finishing activity end the flow with 12; false lets the platform
        // wait for an activity and retry.
        platform.isActivityFromFlow = flowActivity != null

        // Stored before the status check, because notifyResult reaches onPlatformFinished, which
        // ignores any platform that is not this one.
        this.platform = platform

        val status = platform.status
        // A known status, such as 3 or 4 from UMP, finishes at once. A status of 0 posts the
        // platform as a Runnable, so run shows the form later on the handler.
        if (status == 0) {
            // Perform async check
            CASHandler.post(platform)
        } else {
            platform.notifyResult(status)
        }
    }

    companion object {

        private fun retryShowOnActivity(
            manager: ConsentFlowManager,
            platform: ConsentPlatform,
            context: Activity
        ) {
            // The retry is dropped if the flow has since finished, or has moved to another
            // platform or activity.
            if (manager.platform == platform) {
                // Double check expected activity or is need to close this dialog.
                if (context == platform.activity) {
                    platform.showForm(context)
                }
            }
        }

        private fun handleDismiss(
            code: Int,
            manager: ConsentFlowManager,
            listener: ConsentFlow.OnDismissListener?
        ) {
            // The listener receives the code as mapped by the privacy service, not the raw code.
            val result = AdServices.privacy.updateConsentFlowStatus(code)
            manager.isPresenting = false
            manager.reportStatus(result, listener)
            AdServices.onConsentFlowFinished()
        }

        private fun showFlowDeferred(manager: ConsentFlowManager, flow: ConsentFlow) {
            manager.showFlow(flow, ignoredConsent = false)
        }

    }
}

package com.velvovik.internal.consent

import android.app.Activity
import android.util.Log
import com.cleversolutions.ads.ConsentFlow
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.services.AdServices

/**
 * Runnable so the manager can post it. run() presents on the stored activity or waits for one.
 */
internal abstract class ConsentPlatform : Runnable {

    var isForced = false
    var activity: Activity? = null

    var dismissListener: ConsentFlow.OnDismissListener? = null

    var tag: String? = null

    var isActivityFromFlow = false
        set(value) {
            field = value
        }

    /** Status code known before presenting, or 0 to check it asynchronously */
    abstract val status: Int

    /**
     * Every result goes through the manager, which ignores it unless this is the active platform.
     */
    internal open fun notifyResult(result: Int) {
        AdServices.getConsentManager().onPlatformFinished(this@ConsentPlatform, result)
    }

    fun present(
        activity: Activity
    ) {
        // Ignored when the activity came from the flow itself, or when it is already the stored
        // one.
        if (isActivityFromFlow || activity === this.activity)
            return

        this.activity = activity
        run()
    }

    /** Handle activity dismiss event */
    internal fun onActivityFinished(activity: Activity) {
        if (activity !== this.activity)
            return

        // Sent first so the manager can either end the flow or keep waiting, depending on
        // isActivityFromFlow.
        notifyResult(14)
        val current = AdServices.getContextService().getCurrent()
        if (current == null || activity === current)
            return

        // Moves to the current activity, if there is one, instead of waiting.
        this.activity = current
        run()
    }

    /** Called from Main Looper to present Consent View */
    abstract fun showForm(activity: Activity)

    override fun run() {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            // Only a flow-given activity fails at once. Otherwise present or onActivityFinished
            // supplies the next activity.
            if (isActivityFromFlow) {
                notifyResult(12)
            } else {
                if (AdServices.isDebugMode())
                    Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Waiting for the Activity")
            }
            return
        }

        // Without a flow-given activity, the form is not shown while an ad is open. It waits for
        // the next activity instead.
        if (!isActivityFromFlow && (AdContent.getCurrent() != null
                        // Open GMS Activity is detected
                        || activity.javaClass.name == "com.google.android.gms.ads.AdActivity")
        ) {
            // The ad is already open over the app.
            return
        }

        if (AdServices.isDebugMode())
            Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Present on: " + activity.javaClass.name)

        showForm(activity)
    }
}

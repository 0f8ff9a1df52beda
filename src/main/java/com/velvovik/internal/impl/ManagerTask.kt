/*
 * Carries one unit of manager work onto the CASHandler queue, selected by a byte task code. run
 * dispatches each code except TASK_NOTIFY_INIT_LISTENERS to a MediationManagerImpl or AdServices
 * call, and call handles only that code. argument and extra are untyped and cast per task, so most
 * tasks need the caller to pass exactly the types they expect, or the cast throws.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.util.Log
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.content.ContentCallback
import com.velvovik.internal.services.AdEventService
import com.velvovik.internal.services.AdServices
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.InitializationListener
import java.util.concurrent.Callable

internal class ManagerTask(
    private val manager: MediationManagerImpl,
    private val taskType: Byte,
    private val argument: Any?,
    private val extra: Any?
) : Runnable, Callable<Any?> {

    /**
     * When bit 2 of flags is set, argument is dropped, and extra is always null. Flags 6 therefore
     * yield a null argument, while 4 keeps it, as TASK_INITIALIZE_MANAGER needs for its builder.
     */
    internal constructor(
        manager: MediationManagerImpl, taskType: Byte, argument: Any?, flags: Int
    ) : this(
        manager, taskType,
        if ((flags and 2) != 0) null else argument,
        null
    )

    override fun run() {
        when (taskType) {
            TASK_INITIALIZE_MANAGER -> {
                manager.loadConfiguration(argument as ManagerBuilderImpl)
            }
            TASK_REQUEST_INTERSTITIAL -> {
                // The status is reset before requesting, so a fresh load is started rather than
                // reusing the previous state.
                manager.interstitialMediation.resetStatus()
                manager.interstitialMediation.requestAd()
            }
            TASK_REQUEST_REWARDED -> {
                manager.rewardedMediation.resetStatus()
                manager.rewardedMediation.requestAd()
            }
            TASK_SHOW_AD -> {
                (argument as AdContent).show(extra as Activity)
            }
            TASK_CHANGE_AD_TYPE ->
                MediationManagerImpl.setAdTypeEnabled(
                    manager, argument as AdType, extra as Boolean
                )
            TASK_LOAD_BANNER ->
                manager.loadBanner(argument as AdContainer, extra as? ContentCallback)
            TASK_ENABLE_AD_EVENT_SERVICE ->
                AdServices.setAdEventService(AdEventService(manager, argument as AdCallback))
            TASK_DISABLE_AD_EVENT_SERVICE -> {
                val service = AdServices.getAdEventService()
                // The service is cleared only when it is missing, has no manager, or belongs to
                // this manager, so one manager cannot switch off another's event service.
                if (service == null || service.manager == null || service.manager == manager) {
                    AdServices.setAdEventService(null)
                }
            }
            TASK_SKIP_NEXT_AD_EVENT -> {
                AdServices.getAdEventService()?.skipNext()
            }
            TASK_INIT_COMPLETE -> manager.onInitComplete()
        }
    }

    override fun call(): Any? {
        if (taskType == TASK_NOTIFY_INIT_LISTENERS) {
            val configuration = manager.initialConfiguration
            // The next node is read before the callback runs, so advancing through the list does
            // not depend on the node after the listener has been called.
            var item = manager.initListeners.first
            while (item != null) {
                val next = item.next
                try {
                    (item.value as InitializationListener).onInitialized(configuration)
                } catch (e: Throwable) {
                    // A throwing listener is logged and does not stop the remaining listeners.
                    Log.e("CAS", "From event", e)
                }
                item = next
            }
            // After "Connection failed" the listeners are kept, so a later notification can reach
            // them again.
            if (configuration.error != "Connection failed") {
                manager.initListeners.clear()
            }
        }
        return Unit
    }

    companion object {
        const val TASK_INITIALIZE_MANAGER = 1.toByte()
        const val TASK_REQUEST_INTERSTITIAL = 2.toByte()
        const val TASK_REQUEST_REWARDED = 3.toByte()
        const val TASK_SHOW_AD = 4.toByte()
        const val TASK_CHANGE_AD_TYPE = 7.toByte() // AdType, Boolean(enable)

        // Banner
        const val TASK_LOAD_BANNER = 11.toByte() // Container, ContentCallback
        const val TASK_NOTIFY_INIT_LISTENERS = 15.toByte()
        const val TASK_ENABLE_AD_EVENT_SERVICE = 16.toByte()
        const val TASK_DISABLE_AD_EVENT_SERVICE = 17.toByte()
        const val TASK_SKIP_NEXT_AD_EVENT = 18.toByte()
        const val TASK_INIT_COMPLETE = 19.toByte()
    }
}

package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.velvovik.internal.content.ContentUtils
import com.velvovik.mediation.ContextService
import java.lang.ref.WeakReference

/**
 * Follows the app's activities, so the library knows the current one and whether it is paused, and
 * tells the ad event service when the user comes back to the app.
 */
internal class ActivityContextService(
    private val application: Application,
    activity: Activity
) : ContextService, Application.ActivityLifecycleCallbacks {

    private var currentRef = WeakReference(activity)

    /**
     * Volatile, so a read from another thread sees the latest pause state.
     */
    @Volatile
    var isPaused = false
        private set

    /** The current activity was stopped: the user left the app, not one of its activities. */
    private var leftApp = false

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun getApplication() = application

    override fun getContext(): Context = getCurrent() ?: application

    override fun getContextOrNull(): Context = getContext()

    /**
     * A finishing activity counts as none, so getContext falls back to the application.
     */
    override fun getCurrent(): Activity? = currentRef.get()?.takeUnless { it.isFinishing }

    fun setCurrent(activity: Activity) {
        currentRef = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        setCurrent(activity)
        isPaused = false
        // The return is reported once per leave, on the first resume after it.
        if (leftApp) {
            leftApp = false
            AdServices.getAdEventService()?.onAppReturned(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Only the tracked activity sets the pause; a pausing older activity leaves it unchanged.
        if (activity === currentRef.get()) isPaused = true
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only for the tracked activity, so a newer one's reference is kept.
        if (activity === currentRef.get()) currentRef = WeakReference(null)
        AdServices.getConsentManager().platform?.onActivityFinished(activity)
    }

    /** The app still counts as paused here, as the launcher restart check needs. */
    override fun onActivityStarted(activity: Activity) {
        ContentUtils.handleLauncherRestart(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // A rotation also stops the activity; isChangingConfigurations keeps that from counting as
        // leaving the app.
        if (activity === currentRef.get() && !activity.isChangingConfigurations) leftApp = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

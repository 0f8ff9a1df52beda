/*
 * Forwards analytics events to Firebase Analytics through reflection, resolving the class, its
 * instance and logEvent once at construction. Construction throws if the class is missing or
 * getInstance returns null. logEvent passes the name and bundle on unchanged.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.os.Bundle

import com.velvovik.sdk.base.CASAnalytics

import java.lang.reflect.Method

class FirebaseAnalyticsHandler(context: Context) : CASAnalytics.Handler {

    private val analyticsInstance: Any
    private val logEventMethod: Method

    init {
        val analyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
        analyticsInstance = analyticsClass.getMethod("getInstance", Context::class.java).invoke(null, context)!!
        logEventMethod = analyticsClass.getMethod("logEvent", String::class.java, Bundle::class.java)
    }

    override fun logEvent(name: String, content: Bundle) {
        logEventMethod.invoke(analyticsInstance, name, content)
    }
}

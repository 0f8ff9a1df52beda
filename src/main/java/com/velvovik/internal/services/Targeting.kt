package com.velvovik.internal.services

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Device and app facts for bid requests. Identifiers the app has not given (advertising ids,
 * block lists, IP addresses) stay null.
 */
internal class Targeting(context: Context) {
    val appName: String? = context.applicationInfo.loadLabel(context.packageManager).toString()
    /**
     * Null when the package info can't be read.
     */
    val appVersion: String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        null
    }
    val storeUrl: String? = null
    val advertisingId: String? = null
    val vendorId: String? = null
    val androidIdMd5: String? = null
    val blockedCategories: Iterable<String>? = null
    val blockedAdvertisers: Iterable<String>? = null
    val blockedApps: Iterable<String>? = null
    val ipv4: String? = null
    val ipv6: String? = null
    /**
     * An empty locale country becomes null.
     */
    val country: String? = Locale.getDefault().country.ifEmpty { null }
    /**
     * Null when the http.agent system property is unset.
     */
    val userAgent: String? = System.getProperty("http.agent")
    /**
     * Fixed values: tracking not limited, and secure (HTTPS) creatives required.
     */
    val limitAdTracking = 0
    val secureRequest = 1

    /** OpenRTB device type: 5 tablet, 4 phone. */
    val deviceType = if (context.resources.configuration.smallestScreenWidthDp >= 600) 5 else 4

    /**
     * Null without a telephony service or when the operator name is empty.
     */
    val carrier: String? = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
        ?.networkOperatorName?.ifEmpty { null }
}

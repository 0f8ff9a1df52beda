/*
 * Asks the connectivity service for the active network on every call rather than caching, so each
 * answer follows connection changes.
 */
package com.velvovik.internal.services

import android.content.Context
import android.net.ConnectivityManager

/** The device's connection; connectionType uses OpenRTB values (2 wifi, 3 cellular, 0 unknown). */
@Suppress("DEPRECATION")
internal class NetworkState(context: Context) {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun isConnected() = manager.activeNetworkInfo?.isConnected == true

    /**
     * No active network, or any type other than wifi and mobile, gives 0.
     */
    val connectionType: Int
        get() = when (manager.activeNetworkInfo?.type) {
            ConnectivityManager.TYPE_WIFI -> 2
            ConnectivityManager.TYPE_MOBILE -> 3
            else -> 0
        }
}

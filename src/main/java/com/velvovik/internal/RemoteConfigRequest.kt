package com.velvovik.internal

import android.content.Context
import android.net.Uri
import com.cleversolutions.ads.android.CAS
import com.google.gson.Gson
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.services.AdServices
import com.velvovik.sdk.base.CASHandler
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks the configuration server (its address is the "configServerUrl" property) for a manager's
 * configuration, caches the answer and hands it to the manager. An unknown ID is answered with
 * 404; no answer at all is "Connection failed", and the request is made again later.
 */
internal class RemoteConfigRequest(context: Context, private val manager: MediationManagerImpl) {
    /**
     * Only the application context is kept, so a pending retry holds no activity.
     */
    private val context = context.applicationContext
    private lateinit var url: URL
    private lateinit var fileName: String

    fun prepare(context: Context, managerId: String, adTypesMask: Int, bannerId: String?) {
        // A missing property gives an empty server part before the query parameters.
        val server = AdServices.getProperty("configServerUrl").orEmpty()
        url = URL(Uri.parse(server).buildUpon()
            .appendQueryParameter("id", managerId)
            .appendQueryParameter("types", adTypesMask.toString())
            .appendQueryParameter("package", context.packageName)
            .apply { if (bannerId != null) appendQueryParameter("banner", bannerId) }
            .build().toString())
        fileName = AdUtils.getConfigFileName(manager)
    }

    /**
     * prepare must run first, because reading the lateinit url or fileName before then throws.
     */
    fun run() {
        val connection = try {
            (url.openConnection() as HttpURLConnection).apply {
                connectTimeout = 10000
                readTimeout = 10000
            }
        } catch (e: IOException) {
            onConnectionFailed()
            return
        }
        try {
            // Reading responseCode performs the request, so a failure here also counts as a
            // connection failure and is retried.
            when (connection.responseCode) {
                HttpURLConnection.HTTP_OK -> {
                    val json = connection.inputStream.bufferedReader().use { it.readText() }
                    val config = Gson().fromJson(json, AdRequestData::class.java)
                    // Marked ready before it is cached, so a configuration later loaded from the
                    // cache also reads ready.
                    config.ready = true
                    // The parsed configuration is cached re-serialized, not as the server's raw
                    // text.
                    RemoteConfigCache.save(context, fileName, Gson().toJson(config))
                    manager.applyConfiguration(config, null)
                }
                // An unknown ID or a server error is reported once and not retried; only
                // connection failures retry.
                HttpURLConnection.HTTP_NOT_FOUND -> manager.applyConfiguration(null, "Not registered ID")
                else -> manager.applyConfiguration(null, "Server error ${connection.responseCode}")
            }
        } catch (e: IOException) {
            onConnectionFailed()
        } finally {
            connection.disconnect()
        }
    }

    /** Asks again after the library's retry delay, until the manager has a configuration. */
    private fun onConnectionFailed() {
        // The manager hears of each failure before the retry is scheduled.
        manager.applyConfiguration(null, "Connection failed")
        CASHandler.post(AdUtils.getRetryDelay(CAS.settings), Runnable {
            // The retry is skipped once the manager is initialized, which ends the loop.
            if (!manager.isInitialized) CASHandler.execute(Runnable { run() })
        })
    }
}

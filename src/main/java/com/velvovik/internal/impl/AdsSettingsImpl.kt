/*
 * Holds ad settings in which -1 means unset, with getters that put in defaults.
 * applyRemoteSettings merges three sources for each value. A remote value from AdRequestData wins
 * and sets a lock bit; otherwise a value set locally is saved to preferences; otherwise the saved
 * preference is loaded. The banner lock bit makes later setBannerRefreshInterval calls keep the
 * remote value.
 */
package com.velvovik.internal.impl

import android.util.Log

import com.velvovik.internal.AdRequestData
import com.velvovik.internal.AdSession
import com.velvovik.internal.ErrorLog
import com.velvovik.internal.services.AdPreferences
import com.velvovik.internal.services.AdServices
import com.cleversolutions.ads.AdsSettings

class AdsSettingsImpl : AdsSettings, AdSession {

    // Values locked by remote settings: 1 banner refresh, 2 interstitial interval, 4 trial ad free
    private var remoteLockFlags: Int = 0

    private var trialFlag = false
    /**
     * Null means no choice has been made. isInterstitialFallbackAllowed then returns true, as it
     * does for true; only false turns it off.
     */
    private var allowInterForRewarded: Boolean? = null

    /**
     * -1 means not set. getBannerRefreshInterval() then yields 30, getInterstitialInterval() and g()
     * yield 0, and getLoadingMode() yields 2.
     */
    private var bannerRefreshInterval: Int = -1
    private var interstitialInterval: Int = -1
    private var trialAdFreeInterval: Long = -1
    private var loadMode = -1

    /**
     * getAdapters returns this set itself, so changes made by callers land here.
     */
    private val adapters = HashSet<Any>()

    override fun getSettingsName(): String {
        return "AdsSettings"
    }

    override fun getAdapters(): MutableSet<Any> {
        return adapters
    }

    override fun getBannerRefreshInterval(): Int {
        return if (bannerRefreshInterval < 0) 30 else bannerRefreshInterval
    }

    /**
     * After a remote banner interval has arrived, calls leave the value unchanged but still log.
     * Otherwise zero and negatives store 0, so -5 stores 0 and 45 stores 45.
     */
    fun setBannerRefreshInterval(sec: Int) {
        val locked = remoteLockFlags and 0b01 == 0b01
        if (!locked) {
            bannerRefreshInterval = if (sec <= 0) 0 else sec
        }
        if (AdServices.isDebugMode()) {
            val text = "Banner refresh interval = $bannerRefreshInterval (remote lock $locked)"
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: $text")
        }
    }

    override fun getInterstitialInterval(): Int {
        return if (interstitialInterval < 0) 0 else interstitialInterval
    }

    override fun g(): Long {
        return if (trialAdFreeInterval < 0) 0 else trialAdFreeInterval
    }

    override fun getDebugMode(): Boolean {
        return AdServices.isDebugMode()
    }

    override fun isInterstitialFallbackAllowed(): Boolean {
        return allowInterForRewarded != false
    }

    override fun isMutedAdSounds(): Boolean {
        return trialFlag
    }

    override fun getLoadingMode(): Int {
        return if (loadMode < 0) 2 else loadMode
    }

    /**
     * Does nothing without a context. All preference writes go through one editor that is applied
     * at the end. If something throws, it is logged, and any field set earlier in the call keeps
     * its new value.
     */
    fun applyRemoteSettings(requestData: AdRequestData) {
        val context = AdServices.getContextService().getContextOrNull() ?: return

        try {
            val pref = AdPreferences.getPreferences(context)
            val prefEditor = pref.edit()

            // A remote value of -1 or lower means the value was not sent.
            if (requestData.bannerRefreshInterval > -1) {
                bannerRefreshInterval = requestData.bannerRefreshInterval
                remoteLockFlags = remoteLockFlags or 0b01
                if (AdServices.isDebugMode()) {
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        "AdsSettings [Remote Settings] Banner Ads refresh interval " +
                                "changed to ${requestData.bannerRefreshInterval} sec"
                    )
                }
            } else if (bannerRefreshInterval > -1) {
                prefEditor.putInt("pref_banner_refresh", bannerRefreshInterval)
            } else {
                // A missing key sets the default that getBannerRefreshInterval() yields, 30.
                setBannerRefreshInterval(pref.getInt("pref_banner_refresh", getBannerRefreshInterval()))
            }

            if (requestData.interstitialInterval > -1) {
                interstitialInterval = requestData.interstitialInterval
                remoteLockFlags = remoteLockFlags or 0b10
                if (AdServices.isDebugMode()) {
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        "AdsSettings [Remote Settings] Interstitial Ads interval " +
                                "changed to ${requestData.interstitialInterval} sec"
                    )
                }
            } else if (interstitialInterval > -1) {
                prefEditor.putInt("pref_inter_interval", interstitialInterval)
            } else {
                // A missing key leaves -1, so getInterstitialInterval still yields 0. Unlike the
                // banner path, the stored value is read directly with no clamping.
                interstitialInterval = pref.getInt("pref_inter_interval", -1)
            }

            // The trial interval comes only from remote data and is never saved to or read from
            // preferences.
            if (requestData.trialAdFreeInterval > -1) {
                trialAdFreeInterval = requestData.trialAdFreeInterval
                remoteLockFlags = remoteLockFlags or 0b100
                if (AdServices.isDebugMode()) {
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        "AdsSettings [Remote Settings] Trial Ad Free interval " +
                                "changed to ${requestData.trialAdFreeInterval} sec"
                    )
                }
            }

            // There is no remote source here. A mode that is already loaded or set is saved;
            // otherwise the stored one is read, or -1 if it is absent.
            if (loadMode > -1) {
                prefEditor.putInt("pref_load_mode", loadMode)
            } else {
                loadMode = pref.getInt("pref_load_mode", -1)
            }

            // A held value is saved. Otherwise the stored value is taken only if the key exists,
            // so a missing key keeps the field null.
            var allowRemoteInter = allowInterForRewarded
            if (allowRemoteInter == null) {
                if (pref.contains("pref_allow_inter_for_rew"))
                    allowRemoteInter = pref.getBoolean("pref_allow_inter_for_rew", false)
            } else {
                prefEditor.putBoolean("pref_allow_inter_for_rew", allowRemoteInter)
            }
            if (allowRemoteInter != null) {
                allowInterForRewarded = allowRemoteInter
            }

            prefEditor.apply()
        } catch (t: Throwable) {
            ErrorLog.log(t, "Edit CAS Prefs failed: ", "CAS.AI", t)
        }
    }

    /**
     * The debug line prints only when debug mode ends up on, so turning it off logs nothing.
     */
    override fun setDebugMode(on: Boolean) {
        AdServices.setDebugMode(on)
        if (AdServices.isDebugMode()) {
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Debug Verbose logs = $on")
        }
    }
}

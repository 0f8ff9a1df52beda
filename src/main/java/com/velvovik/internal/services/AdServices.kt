package com.velvovik.internal.services

import android.app.Activity
import android.content.SharedPreferences
import android.util.Log
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.AdRequestData
import com.velvovik.internal.consent.ConsentFlowManager
import com.velvovik.internal.impl.FirebaseAnalyticsHandler
import com.velvovik.internal.impl.InvalidMediationAdapter
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.mediation.NetworkConfig
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.sdk.base.CASAnalytics
import com.velvovik.sdk.base.CASHandler
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * The library's shared state: the app context, the managers by CAS ID, the network adapters,
 * privacy, consent and the session's counters.
 */
internal object AdServices {
    private var contextService: ContextService? = null
    private val managers = ConcurrentHashMap<String, MediationManagerImpl>()
    private val properties = ConcurrentHashMap<String, String>()
    private val postponed = ArrayList<Runnable>()
    private val consentManager = ConsentFlowManager()
    private var adEventService: AdEventService? = null
    /**
     * One counter for each AdType value, made once for the session.
     */
    private val counters = Array(AdType.values().size) { AdCounter() }

    @Volatile
    private var debugMode = false

    @Volatile
    private var testMode = false

    val adapters = AdapterRegistry()
    val privacy = MediationPrivacy()
    /**
     * At least two and at most six decimals, always with a dot: 1.5 gives "1.50", 0.1234567 gives
     * "0.123457".
     */
    val formatForPrice = DecimalFormat("0.00####", DecimalFormatSymbols(Locale.ENGLISH))
    /**
     * Read only after setContextService. Before that the lazy init throws IllegalStateException
     * and is tried again on the next read.
     */
    val networkState by lazy { NetworkState(getContextService().getApplication()) }
    val targeting by lazy { Targeting(getContextService().getApplication()) }

    /**
     * Empty when neither a builder extra nor a system property "userId" is set.
     */
    val userId: String
        get() = getProperty("userId").orEmpty()

    fun getContextService() = contextService ?: throw IllegalStateException("The library is not initialized")

    /**
     * The first service also registers the analytics handler of Firebase when it is linked; a
     * replaced service stops following the activities, so each of their events is handled once.
     */
    fun setContextService(service: ContextService) {
        (contextService as? ActivityContextService)?.takeIf { it !== service }?.let {
            // Passing the same service again keeps its callbacks registered.
            it.getApplication().unregisterActivityLifecycleCallbacks(it)
        }
        if (contextService == null) {
            try {
                // Throwable, not Exception, so a linkage error from a missing Firebase library is
                // caught too.
                CASAnalytics.handlers.add(FirebaseAnalyticsHandler(service.getApplication()))
            } catch (e: Throwable) {
                if (debugMode) Log.d("CAS.AI", "Firebase Analytics not linked: $e")
            }
        }
        // Assigned last: the Firebase check above relies on the old value still being null.
        contextService = service
    }

    fun setCurrentActivity(activity: Activity) {
        (contextService as? ActivityContextService)?.setCurrent(activity)
    }

    fun isAppInBackground() = (contextService as? ActivityContextService)?.isPaused == true

    /** Manager options that the library reads later: demo mode, extras and the consent flow. */
    fun applyBuilder(builder: ManagerBuilderImpl) {
        testMode = builder.demoEnabled
        // Null values are skipped and the rest are kept as strings. A later builder overwrites
        // keys but never removes them.
        builder.extras.forEach { (key, value) -> if (value != null) properties[key] = value.toString() }
        consentManager.applyBuilder(builder)
    }

    fun applyRemoteConfig(config: AdRequestData) {
        // Any non-zero gdpr sets the regulation; zero clears it to an empty string.
        privacy.regulation = if (config.gdpr != 0) "gdpr" else ""
        CAS.settings.applyRemoteSettings(config)
        consentManager.onConsentDataReady(config)
    }

    fun onConfigApplied(config: AdRequestData) {
        if (debugMode) Log.d("CAS.AI", "Configuration '${config.name}' applied for ${config.countryCode}")
    }

    fun registerManager(manager: MediationManagerImpl) {
        // A manager whose ID is already present replaces the old one.
        managers[manager.getManagerID()] = manager
        CAS.lastManager = manager
    }

    fun findManager(casId: String): MediationManagerImpl? = managers[casId]

    /** A property is a builder extra, else a system property of the same name. */
    fun getProperty(key: String): String? = properties[key] ?: System.getProperty(key)

    fun getPreferences(): SharedPreferences = AdPreferences.getPreferences(getContextService().getApplication())

    fun getConsentManager() = consentManager

    fun getAnalytics() = CASAnalytics

    fun getCounters() = counters

    fun getAdEventService() = adEventService

    fun setAdEventService(service: AdEventService?) {
        adEventService = service
    }

    fun isDebugMode() = debugMode

    fun setDebugMode(on: Boolean) {
        debugMode = on
    }

    /** Demo mode: test ads and configuration, and the consent form as in the EU. */
    fun isTestMode() = testMode

    /**
     * Only the exact text "true" turns it on, as for strictMode.
     */
    fun isIntegrationMode() = getProperty("integrationMode") == "true"

    fun isStrictMode() = getProperty("strictMode") == "true"

    fun getBannerDelay() = 0

    fun getMinDelayMillis() = 0

    fun initSecondProcess() {
        Log.d("CAS.AI", "Second process: ads stay off here")
    }

    /** Runs the task on the main thread; true when it had to be posted there. */
    fun postIfNotReady(task: Runnable): Boolean {
        // On the main thread the caller runs the task itself.
        if (CASHandler.isMainThread()) return false
        CASHandler.post(task)
        return true
    }

    /** Ad requests wait while the consent form is shown; true when the task was kept for later. */
    fun postponeRequest(task: Runnable): Boolean = synchronized(postponed) {
        // With no consent form on screen, the caller sends the request now.
        if (!consentManager.isPresenting) return false
        // The same task is kept once, however often it is postponed.
        if (task !in postponed) postponed.add(task)
        return true
    }

    fun onConsentFlowFinished() {
        // Copied and cleared under the lock, then posted outside it in the order they were
        // postponed.
        val tasks = synchronized(postponed) { postponed.toList().also { postponed.clear() } }
        tasks.forEach { CASHandler.post(it) }
    }

    /** Finds com.velvovik.adapters.<Network>Adapter; a missing class gives an invalid adapter. */
    class AdapterRegistry {
        private val adapters = ConcurrentHashMap<String, MediationAdapter>()

        /**
         * The result is cached, an invalid adapter included, so a missing class is looked up once.
         * Racing first calls may each build one, but all get the one stored.
         */
        fun findAdapter(network: String): MediationAdapter = adapters.getOrPut(network) {
            try {
                // Network "X" loads com.velvovik.adapters.XAdapter, which needs a public
                // no-argument constructor.
                Class.forName("com.velvovik.adapters.${network}Adapter")
                    .getConstructor().newInstance() as MediationAdapter
            } catch (e: Throwable) {
                Log.w("CAS.AI", "[$network] Adapter not found: $e")
                InvalidMediationAdapter(network, "Adapter not found")
            }
        }

        fun prepareNetwork(info: NetworkConfig) {
            findAdapter(info.getNetwork()).prepareSettings(info)
        }
    }
}

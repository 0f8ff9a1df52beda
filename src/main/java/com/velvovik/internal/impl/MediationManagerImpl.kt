/*
 * Implements MediationManager for one CAS ID. The constructor registers the manager and queues
 * TASK_INITIALIZE_MANAGER, whose loadConfiguration picks a configuration from test data, cache or
 * a remote request; applyConfiguration then hands it to onInitComplete. onInitComplete marks the
 * manager initialized, rebuilds the banner loaders and the interstitial and rewarded controllers
 * with the configuration's rates, and schedules the listener notification. Public load, show and
 * enable calls are wrapped in ManagerTask and posted to CASHandler, and enabledAdTypes is the bit
 * mask that the show checks, isEnabled and setAdTypeEnabled share.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.util.Log
import com.velvovik.internal.RemoteConfigCache
import com.velvovik.internal.RemoteConfigRequest
import com.velvovik.internal.AdRequestData
import com.velvovik.internal.AdUtils
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.content.ContentCallback
import com.velvovik.internal.content.ContentUtils
import com.velvovik.internal.mediation.BannerLoader
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.services.AdTypePreferences
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.google.gson.Gson

internal class MediationManagerImpl(
    builder: ManagerBuilderImpl
) : MediationManager {

    private val managerId: String = builder.casId

    /**
     * Holds the last error passed to applyConfiguration, which suppresses a repeat of the same
     * error and is reported through initialConfiguration.
     */
    private var errorReason: String? = null

    @Volatile
    private var initialized = false

    val isInitialized: Boolean
        get() = initialized

    /**
     * Built anew on each read, with the consent flag true when privacy demands either consent or
     * opt-out.
     */
    val initialConfiguration: InitialConfiguration
        get() = InitialConfiguration(
            errorReason, this, remoteConfig.countryCode,
            AdServices.privacy.hasConsentRequirement() ||
                    AdServices.privacy.hasOptOutRequirement()
        )

    /**
     * Replaced by loadConfiguration and applyConfiguration. The controllers built in init keep the
     * first empty AdRequestData until onInitComplete reloads them.
     */
    private var remoteConfig = AdRequestData()

    val configName: String
        get() = remoteConfig.name

    /**
     * Holds one loader per banner size, replaced wholesale by onInitComplete.
     */
    private var bannerMediations: HashMap<AdSize, BannerLoader> = HashMap()

    var interstitialMediation: MediationController
        private set

    var rewardedMediation: MediationController
        private set

    var lastPageAdContent: LastPageAdContent? = null
        set(value) {
            // A non-null content with an empty destination URL is logged and stored as null.
            field = if (value != null && value.destinationURL.isEmpty()) {
                Log.e(
                    "CAS.AI",
                    "Last Page Ad should always have a non-empty destination URL. Please fill ad fields and try again to apply the content."
                )
                null
            } else value
        }

    private var enabledAdTypes = builder.adTypesMask

    val initListeners = CASEvent<Any>()

    private val initializedEvent = CASEvent<Any>()

    init {
        // Before any configuration exists, the controllers start with empty rate arrays.
        interstitialMediation =
            MediationController(AdType.Interstitial, remoteConfig, FloatArray(0), null)
        rewardedMediation = MediationController(AdType.Rewarded, remoteConfig, FloatArray(0), null)
        builder.initializationListener?.let {
            initListeners.add(it)
        }

        interstitialMediation.setCallback(this)
        rewardedMediation.setCallback(this)

        AdServices.registerManager(this)
        // Flags 4 leave bit 2 clear, so the builder survives as the argument that run casts back
        // to ManagerBuilderImpl.
        CASHandler.execute(ManagerTask(this, ManagerTask.TASK_INITIALIZE_MANAGER, builder, 4))
    }

    fun showInterstitial(
        requestId: Int,
        activity: Activity,
        callback: AdCallback?
    ) {
        // Checks bit 2, the interstitial flag, and then the cooldown from ContentUtils. For
        // example, a remaining 4500 ms logs "4 seconds" through integer division and fails the
        // show.
        if ((enabledAdTypes and 2) != 2) {
            callback?.onShowFailed(AdUtils.getErrorMessage(1002))
            return
        }

        val cooldown = ContentUtils.getDelayMillis()
        if (cooldown > 0) {
            if (AdServices.isDebugMode()) {
                Log.d("CAS.AI", "Interstitial ad will be available in ${cooldown / 1000} seconds")
            }
            callback?.onShowFailed(AdUtils.getErrorMessage(2001))
            return
        }

        AdContent(interstitialMediation, callback).run {
            setRequestId(requestId)
            CASHandler.execute(ManagerTask(this@MediationManagerImpl, ManagerTask.TASK_SHOW_AD, this, activity))
        }
    }

    override fun getManagerID() = managerId

    fun onInitComplete() {
        // Re-posted when it cannot run yet; the posted task calls this again
        if (AdServices.postIfNotReady(ManagerTask(this, ManagerTask.TASK_INIT_COMPLETE, null, 6))) {
            return
        }
        val loggerCurrent = CAS.getSDKVersion()
        if (AdServices.isTestMode()) {
            val enabled = enabledAdTypes.toString(2)
            Log.println(
                Log.ERROR, "CAS.AI",
                "Initialization [$loggerCurrent]" +
                        " complete in TEST AD MODE for enabled placements: $enabled" +
                        "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" +
                        "\nMake sure you replace these test ad mode to FALSE before publishing your app." +
                        "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
            )
        } else {
            val enabled = enabledAdTypes.toString(2)
            Log.d(
                "CAS.AI", "Initialization [$loggerCurrent]" +
                        " complete with id: $managerId" +
                        " for enabled placements: $enabled in ${remoteConfig.countryCode}"
            )
        }
        // The order matters: the configuration is marked ready and handed to AdServices, and
        // initialized is set before the loaders are rebuilt.
        remoteConfig.ready = true
        AdServices.onConfigApplied(remoteConfig)
        initialized = true

        // Each existing banner loader is recreated through createNested with the banner rates, and
        // the size flags of all loaders are collected with OR. They are saved only when at least
        // one banner size exists.
        val newBannerMediations = HashMap<AdSize, BannerLoader>(bannerMediations.size)
        var activeBannerFlags = 0
        for ((size, loader) in bannerMediations) {
            activeBannerFlags = activeBannerFlags or AdUtils.getSizeFlag(size)
            newBannerMediations[size] = loader.createNested(remoteConfig, remoteConfig.bannerRates)
        }
        bannerMediations = newBannerMediations
        if (activeBannerFlags != 0)
            AdTypePreferences.saveBannerSizes(AdServices.getPreferences(), activeBannerFlags)

        // reload returns new controllers, which replace the ones whose callback was set in init.
        interstitialMediation = interstitialMediation.reload(remoteConfig, remoteConfig.interstitialRates)
        rewardedMediation = rewardedMediation.reload(remoteConfig, remoteConfig.rewardedRates)

        // Network settings are cleared only after every controller has been rebuilt from them.
        remoteConfig.networks.forEach {
            it.clearSettings()
        }
        // Notification is scheduled only when a listener is waiting, and ManagerTask.call performs
        // it.
        val waitingInitListener = initListeners.first
        if (waitingInitListener != null) {
            CASHandler.schedule(0L, ManagerTask(this, ManagerTask.TASK_NOTIFY_INIT_LISTENERS, null, 6))
        }
    }

    override fun isEnabled(type: AdType): Boolean {
        val flag = type.flag
        return (enabledAdTypes and flag) == flag
    }

    fun loadBanner(container: AdContainer, callback: ContentCallback?) {
        // Each size reuses its loader. A new loader gets real rates only after initialization;
        // before that it gets an empty array, and onInitComplete rebuilds it and saves its size.
        var mediation = bannerMediations[container.getSize()]
        if (mediation != null) {
            mediation.tryLoad(container, callback)
            return
        }

        mediation = BannerLoader(
            AdType.Banner, remoteConfig,
            if (initialized) remoteConfig.bannerRates else FloatArray(0),
            container.getSize()
        )
        mediation.setCallback(this)
        if (initialized) AdTypePreferences.saveBannerSizes(AdServices.getPreferences(), AdUtils.getSizeFlag(container.getSize()))
        bannerMediations[container.getSize()] = mediation
        mediation.tryLoad(container, callback)
    }

    override fun setEnabled(type: AdType, enabled: Boolean) {
        // Passing a Boolean selects the primary constructor, so enabled arrives as extra for
        // setAdTypeEnabled.
        CASHandler.post(ManagerTask(this, ManagerTask.TASK_CHANGE_AD_TYPE, type, enabled))
    }

    override fun enableAdEventService(callback: AdCallback) {
        CASHandler.post(ManagerTask(this, ManagerTask.TASK_ENABLE_AD_EVENT_SERVICE, callback, null))
    }

    override fun skipNextAdEvent() {
        CASHandler.post(ManagerTask(this, ManagerTask.TASK_SKIP_NEXT_AD_EVENT, null, 6))
    }

    override fun disableAdEventService() {
        CASHandler.post(ManagerTask(this, ManagerTask.TASK_DISABLE_AD_EVENT_SERVICE, null, 6))
    }

    override fun getAdEvents() = initializedEvent

    override fun showInterstitial(activity: Activity, callback: AdCallback?) {
        showInterstitial(0, activity, callback)
    }

    override fun loadInterstitial() {
        CASHandler.post(ManagerTask(this, ManagerTask.TASK_REQUEST_INTERSTITIAL, null, 6))
    }

    override fun showRewarded(activity: Activity, callback: AdCallback?) {
        // A disabled rewarded type fails the show at once with error 1002.
        if (!isEnabled(AdType.Rewarded)) {
            callback?.onShowFailed(AdUtils.getErrorMessage(1002))
            return
        }
        CASHandler.execute(ManagerTask(this, ManagerTask.TASK_SHOW_AD, AdContent(rewardedMediation, callback), activity))
    }

    override fun loadRewarded() {
        CASHandler.post(ManagerTask(this, ManagerTask.TASK_REQUEST_REWARDED, null, 6))
    }

    fun loadConfiguration(builder: ManagerBuilderImpl) {
        // A cache missing from the main file falls back to the backup file.
        AdServices.applyBuilder(builder)
        val context = AdServices.getContextService().context.applicationContext
        val fileName = AdUtils.getConfigFileName(this)
        var cache = RemoteConfigCache.load(context, fileName)
        if (cache == null) {
            cache = RemoteConfigCache.loadBackup(context, fileName)
        }
        // Test mode builds the configuration from the "testMediationData" JSON property, or an
        // empty one if that is absent, and fills the AdMob app ID only when none is present.
        if (AdServices.isTestMode()) {
            if (AdServices.isDebugMode())
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "Initialization [DEMO] Ad configuration applied for Test only"
                )
            val testData = AdServices.getProperty("testMediationData")
            remoteConfig = (if (testData != null) {
                Gson().fromJson(testData, AdRequestData::class.java)
            } else null) ?: AdRequestData()

            if (remoteConfig.admobAppId == null) {
                remoteConfig.admobAppId = "ca-app-pub-3940256099942544~3347511713"
            }

            val size = remoteConfig.networks.size
            val array = FloatArray(size)
            for (i in 0 until size) {
                // Rates fall with position. For example, 3 networks give 0.003, 0.002 and 0.001,
                // and the same array serves all three ad types.
                array[i] = (remoteConfig.networks.size - i) / 1000f
            }
            remoteConfig.bannerRates = array
            remoteConfig.interstitialRates = array
            remoteConfig.rewardedRates = array

            if (cache != null) {
                remoteConfig.merge(cache)
            }
            if (lastPageAdContent == null) {
                lastPageAdContent = LastPageAdContent(
                    "CAS.AI Test Ad",
                    "Nice job! You're displaying test ad from CAS.AI.",
                    "https://ads.example",
                    "https://assets.example/background.jpg",
                    "https://assets.example/logo.png?size=256"
                )
            }
            // A test ID without a '.' completes at once with no error; an ID with one falls
            // through to the remote request.
            if (!managerId.contains('.')) {
                applyConfiguration(null, null)
                return
            }
        } else if (cache != null) {
            remoteConfig = cache
            // A cache that is not ready still becomes remoteConfig, but a remote request is made
            // anyway.
            if (cache.ready) {
                if (AdServices.isDebugMode())
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        "Initialization: remote configuration applied from cache"
                    )
                applyConfiguration(cache, null)
                return
            }
        } else {
            remoteConfig = AdRequestData()
        }

        // Request remote configuration
        try {
            val request = RemoteConfigRequest(context, this)
            val bannerId = builder.customData?.plus('_')?.plus(builder.customTag)
            request.prepare(context, managerId, enabledAdTypes, bannerId)
            request.run()
        } catch (e: Throwable) {
            Log.e(
                "CAS.AI", "Initialization. " +
                        "Invalid request body: ${e.javaClass.name}", e
            )
            applyConfiguration(cache, "Verification failed")
        }
    }

    fun applyConfiguration(config: AdRequestData?, error: String?) {
        // The same non-null error arriving twice is ignored, while a null error always proceeds.
        if (error != null && error == errorReason) {
            return
        }
        errorReason = error
        if (config != null) {
            if (AdServices.isDebugMode())
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "Initialization: apply new remote configuration"
                )
            // Test mode merges into the test configuration instead of replacing it.
            if (AdServices.isTestMode()) remoteConfig.merge(config) else remoteConfig = config
        } else if (error == "Connection failed") {
            val waitingInitListener = initListeners.first
            if (waitingInitListener != null) {
                CASHandler.schedule(0L, ManagerTask(this, ManagerTask.TASK_NOTIFY_INIT_LISTENERS, null, 6))
            }
            return
        }

        AdServices.applyRemoteConfig(remoteConfig)

        onInitComplete()
    }

    companion object {
        /**
         * Enabling ORs in the flag, saves the mask and retries the matching type. Disabling clears
         * the bit without saving; for example, mask 7 with rewarded (4) disabled becomes 3.
         */
        fun setAdTypeEnabled(manager: MediationManagerImpl, type: AdType, enabled: Boolean) {
            val flag = type.flag
            if (enabled) {
                manager.enabledAdTypes = (manager.enabledAdTypes or flag)
                AdTypePreferences.saveEnabledAdTypes(AdServices.getPreferences(), manager.enabledAdTypes)

                when (flag) {
                    1 -> {
                        for (mediation in manager.bannerMediations) {
                            mediation.value.requestAd()
                        }
                    }
                    2 -> manager.interstitialMediation.onRetry()
                    4 -> manager.rewardedMediation.onRetry()
                }
            } else {
                manager.enabledAdTypes = (manager.enabledAdTypes and flag.inv())
            }
        }
    }
}

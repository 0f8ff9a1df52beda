/*
 * Collects the settings for one mediation manager through chained with* setters and turns them
 * into a MediationManager in initialize, which build reaches by wrapping the activity in an
 * ActivityContextService. initialize returns one of three kinds of result: a StubMediationManager
 * for a secondary process or for an empty CAS ID without demo mode, the manager already registered
 * under the same ID, or a new MediationManagerImpl. The new manager reads casId, adTypesMask, the
 * listener and the custom fields from this builder, so every setter must be called before build.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.util.Log
import com.velvovik.internal.services.ActivityContextService
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.services.ThirdPartyInit
import com.velvovik.internal.ErrorLog
import com.velvovik.mediation.ContextService
import com.velvovik.sdk.CASUtilities
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS

internal class ManagerBuilderImpl : CAS.ManagerBuilder {

    /**
     * Set only by initialize, after the main-process check and before the ID checks, so it stays
     * null when a secondary process gets a stub.
     */
    var contextService: ContextService? = null
        private set

    override fun build(activity: Activity): MediationManager {
        return initialize(ActivityContextService(activity.application, activity))
    }

    var initializationListener: InitializationListener? = null
        private set

    override fun withInitListener(listener: InitializationListener?): CAS.ManagerBuilder {
        initializationListener = listener
        return this
    }

    var casId: String = ""
        private set

    override fun withCasId(casId: String): CAS.ManagerBuilder {
        this.casId = casId
        return this
    }

    var demoEnabled: Boolean = false
        private set

    override fun withDemoMode(enabled: Boolean): CAS.ManagerBuilder {
        demoEnabled = enabled
        return this
    }

    /**
     * Holds the bits 1, 2 and 4, which setAdTypeEnabled matches to banner, interstitial and
     * rewarded, so all three are enabled unless withAdTypes is called.
     */
    var adTypesMask: Int = 7
        private set

    override fun withAdTypes(vararg adTypes: AdType): CAS.ManagerBuilder {
        // Replaces the mask rather than adding to it. For example, Interstitial plus Rewarded
        // gives 2 or 4 = 6, and a call with no types leaves 0, which disables every type.
        adTypesMask = 0
        for (it in adTypes) {
            adTypesMask = adTypesMask or it.flag
        }
        return this
    }

    var pluginName: String = ""
        private set

    var extras = HashMap<String, Any?>()
        private set

    /**
     * loadConfiguration joins this and customTag as customData_customTag into the request's banner
     * ID, and that ID is null when this is null.
     */
    var customData: String? = null
        private set

    var customTag: String? = null
        private set

    var consentFlow: ConsentFlow? = null
        private set

    override fun withConsentFlow(flow: ConsentFlow?): CAS.ManagerBuilder {
        consentFlow = flow
        return this
    }

    fun initialize(service: ContextService): MediationManager {
        val androidContext = service.application
        // A secondary process gets a stub and never registers its context service or manager.
        if (!CASUtilities.isMainProcess(androidContext)) {
            Log.d(
                "CAS.AI",
                "Second process initialized!" +
                        "\nThe second process could be created by services such as Yandex App Metric." +
                        "\nThe code in the Application.onCreate() method runs for each processes." +
                        "\nMake sure the third party libraries is initialized in the main process only."
            )
            AdServices.initSecondProcess()
            try {
                // The two missing-class errors are swallowed silently, while any other throwable
                // is logged. In every case the stub carries casId as it is, which may be empty.
                ThirdPartyInit.find("Yandex")
                    .initMainFromSecondProcess(androidContext)
            } catch (e: NoClassDefFoundError) {
            } catch (e: ClassNotFoundException) {
            } catch (e: Throwable) {
                ErrorLog.log(e, "Init second process: ", "CAS.AI", e)
            }
            return StubMediationManager(casId)
        }
        contextService = service

        // The context service is registered before the ID is validated, so even a rejected ID
        // leaves it in AdServices.
        AdServices.setContextService(service)

        // An empty ID becomes "demo" in demo mode. Otherwise the code throws when no listener is
        // set, and when one is set it gets a synchronous "Not registered ID" configuration
        // wrapping an "Invalid" stub.
        if (casId.isEmpty()) {
            if (demoEnabled) {
                casId = "demo"
            } else {
                val error =
                    "The CAS ID cannot be empty. You can use .withCasId(BuildConfig.APPLICATION_ID) to set CAS ID for your application."
                Log.e("CAS.AI", error)
                if (initializationListener == null) {
                    throw RuntimeException(error)
                }
                val manager = StubMediationManager("Invalid")
                initializationListener?.onInitialized(
                    InitialConfiguration("Not registered ID", manager, null, false)
                )
                return manager
            }
        }

        // A repeat ID reuses the registered manager. Its listener is called at once if
        // initialization is done, or queued in initListeners for the notify task otherwise.
        val existsManager = AdServices.findManager(casId)
        if (existsManager != null) {
            if (AdServices.isDebugMode()) {
                Log.d("CAS.AI", "MediationManager with ID $casId already initialized")
            }
            initializationListener?.let {
                if (existsManager.isInitialized) it.onInitialized(existsManager.initialConfiguration)
                else existsManager.initListeners.add(it)
            }
            return existsManager
        }

        // The constructor registers itself with AdServices and queues the configuration load, so
        // nothing more is needed here.
        return MediationManagerImpl(this)
    }
}

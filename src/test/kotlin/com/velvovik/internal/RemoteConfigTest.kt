/*
 * Checks where a manager's configuration comes from: a local ConfigServer found through the
 * configServerUrl property, a cached file and its backup once that server is closed, the
 * testMediationData property in demo mode, and a repeated request after a failed connection. setUp
 * binds the context service to a Robolectric activity and sets the server property. tearDown
 * closes the server and clears both properties, so no test inherits another's server or test data.
 */
package com.velvovik.internal

import android.app.Activity
import android.os.Looper
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.services.ActivityContextService
import com.velvovik.internal.services.AdServices
import configserver.ConfigServer
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Its url carries the port actually used; the offline test reads it back to reopen a server at
     * the same address.
     */
    private val server = ConfigServer(0)

    @Before
    fun setUp() {
        AdServices.setContextService(ActivityContextService(activity.application, activity))
        System.setProperty("configServerUrl", server.url)
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("configServerUrl")
        System.clearProperty("testMediationData")
    }

    /**
     * Builds MediationManagerImpl straight from the builder and then pumps the main looper until
     * the init listener has delivered a configuration, which is returned with the manager.
     */
    private fun load(id: String, demo: Boolean = false): Pair<MediationManagerImpl, InitialConfiguration> {
        val result = AtomicReference<InitialConfiguration>()
        val builder = CAS.buildManager().withCasId(id).withDemoMode(demo).withConsentFlow(ConsentFlow(false))
            .withInitListener { result.set(it) }
        val manager = MediationManagerImpl(builder as ManagerBuilderImpl)
        waitUntil { result.get() != null }
        return manager to result.get()
    }

    @Test
    fun serverConfigIsAppliedThenServedFromTheCacheAndItsBackup() {
        server.register("com.test.app", """{"name":"remote","countryCode":"DE","gdpr":0}""")
        // An ID the server has not registered gets the error "Not registered ID".
        assertEquals("Not registered ID", load("com.test.other").second.error)
        val (manager, config) = load("com.test.app")
        assertNull(config.error)
        assertEquals("DE", config.countryCode)
        assertEquals("remote", manager.configName)

        // With the server closed, this load can only be answered from the stored configuration.
        server.close()
        assertEquals("DE", load("com.test.app").second.countryCode)
        // The cache file is overwritten with text that is not JSON, yet the country still comes
        // back, so a second copy is read.
        File(activity.filesDir, "ad_config_com.test.app.json").writeText("{broken")
        assertEquals("DE", load("com.test.app").second.countryCode)
    }

    @Test
    fun demoModeAppliesTheTestDataWithoutServer() {
        // In demo mode the configuration is read from this property, not from the server.
        System.setProperty("testMediationData", """{"name":"test","countryCode":"FR"}""")
        val (manager, config) = load("demoData", demo = true)
        assertNull(config.error)
        assertEquals("FR", config.countryCode)
        // A non-null lastPageAdContent shows that the demo configuration also prepares the
        // last-page ad.
        assertNotNull(manager.lastPageAdContent)
    }

    @Test
    fun afterAConnectionFailureTheServerIsAskedAgainUntilItAnswers() {
        // The port is kept before closing so a later server answers at the same URL.
        val port = URL(server.url).port
        server.close()
        val configs = ArrayList<InitialConfiguration>()
        val manager = CAS.buildManager().withCasId("com.test.offline").withConsentFlow(ConsentFlow(false))
            .withInitListener { configs.add(it) }.build(activity) as MediationManagerImpl
        waitUntil { configs.isNotEmpty() }
        assertEquals("Connection failed", configs[0].error)
        // The listener was called with the failure, but the manager stays uninitialized.
        assertFalse(manager.isInitialized)

        ConfigServer(port).use { up ->
            up.register("com.test.offline", """{"name":"remote","gdpr":0,"networks":[{"net":"TestNet","label":"up"}],"interstitialRates":[0.5]}""")
            // Advancing the main looper by exactly the retry delay from the settings runs the
            // second request against the server now up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdUtils.getRetryDelay(CAS.settings).toLong()))
            waitUntil { configs.size == 2 }
            assertNull(configs[1].error)
            assertEquals("remote", manager.configName)

            val loads = ArrayList<String>()
            // Load results are written as strings into loads.
            manager.recordLoads(loads)
            manager.loadInterstitial()
            waitUntil { loads.isNotEmpty() }
            assertEquals(listOf("Interstitial loaded"), loads)
            val events = ArrayList<String>()
            // Zeroing the last dismiss time keeps an earlier close from blocking this show by
            // interval.
            AdContent.getLastDismissTime().set(0)
            manager.showInterstitial(activity, recordingCallback(events))
            waitUntil { "closed" in events }
            assertEquals("shown Interstitial TestNet", events[0])
        }
    }
}

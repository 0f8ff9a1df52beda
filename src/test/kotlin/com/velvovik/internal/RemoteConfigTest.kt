package com.velvovik.internal

import android.app.Activity
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.services.ActivityContextService
import com.velvovik.internal.services.AdServices
import configserver.ConfigServer
import java.io.File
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

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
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
        assertEquals("Not registered ID", load("com.test.other").second.error)
        val (manager, config) = load("com.test.app")
        assertNull(config.error)
        assertEquals("DE", config.countryCode)
        assertEquals("remote", manager.configName)

        server.close()
        assertEquals("DE", load("com.test.app").second.countryCode)
        File(activity.filesDir, "ad_config_com.test.app.json").writeText("{broken")
        assertEquals("DE", load("com.test.app").second.countryCode)
    }

    @Test
    fun demoModeAppliesTheTestDataWithoutServer() {
        System.setProperty("testMediationData", """{"name":"test","countryCode":"FR"}""")
        val (manager, config) = load("demoData", demo = true)
        assertNull(config.error)
        assertEquals("FR", config.countryCode)
        assertNotNull(manager.lastPageAdContent)
    }

    @Test
    fun connectionFailureKeepsTheListenerWaiting() {
        server.close()
        val (manager, config) = load("com.test.offline")
        assertEquals("Connection failed", config.error)
        assertFalse(manager.isInitialized)
        assertNotNull(manager.initListeners.first)
    }
}

package com.velvovik.internal.mediation

import android.app.Activity
import com.cleversolutions.ads.AdType
import com.velvovik.adapters.TestNetAdapter
import com.velvovik.internal.AdRequestData
import com.velvovik.internal.demoManager
import com.velvovik.internal.recordLoads
import com.velvovik.internal.waitUntil
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WaterfallRulesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        // failing and requests are static on TestNetAdapter, so they are emptied after each test
        // or they would leak into the next.
        TestNetAdapter.failing.clear()
        TestNetAdapter.requests.clear()
    }

    @Test
    fun unitsAreTriedInFloorOrderAndAFailedRequestIsRetriedAfterTheDelay() {
        val manager = demoManager(activity, "waterfallTest")
        val loads = ArrayList<String>()
        manager.recordLoads(loads)
        val data = AdRequestData().apply {
            // Three units of one network, told apart by label; requests records them as
            // TestNet_low, TestNet_high and TestNet_off.
            networks = arrayOf(NetworkConfig("TestNet", "low"), NetworkConfig("TestNet", "high"), NetworkConfig("TestNet", "off"))
        }
        // A floor of -1 leaves the network out; the others go from the highest floor down.
        val waterfall = MediationController(AdType.Rewarded, data, floatArrayOf(0.5f, 2f, -1f), null)
        waterfall.setCallback(manager)
        TestNetAdapter.failing.addAll(listOf("TestNet_low", "TestNet_high"))
        // Emptied after the manager is built, so requests holds only what this waterfall asks for.
        TestNetAdapter.requests.clear()
        waterfall.requestAd()
        waitUntil { loads.isNotEmpty() }
        // The unit with floor 2 is asked before the one with 0.5, and the unit with -1 is never
        // asked.
        assertEquals(listOf("TestNet_high", "TestNet_low"), TestNetAdapter.requests)
        // Both units failed, so the pass ends with a single no-fill.
        assertEquals(listOf("Rewarded No Fill"), loads)

        // The retry waits a tenth of AdUtils' retry delay; the failed units wait their half second of
        // real time. The high floor now loads and ends the pass.
        TestNetAdapter.failing.remove("TestNet_high")
        Thread.sleep(500)
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS)
        // One millisecond short of the retry delay, no new request has been made yet.
        assertEquals(2, TestNetAdapter.requests.size)
        // This last millisecond reaches the delay and starts the second pass.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        waitUntil { loads.size == 2 }
        // The second pass stops at the high unit once it loads, so the low unit is not asked
        // again.
        assertEquals(listOf("TestNet_high", "TestNet_low", "TestNet_high"), TestNetAdapter.requests)
        assertEquals("Rewarded loaded", loads[1])
        // The loaded unit's cpm equals its floor of 2.
        assertEquals(2.0, waterfall.getBestAgent()!!.cpm, 0.0)

        // A floor above a unit's price stops the pass before it.
        val placeholder = CpmPlaceholderUnit(NetworkConfig("TestNet", "floor"), 0.3)
        val config = AdConfig(AdType.Rewarded, arrayOf(placeholder), 0, waterfall)
        // Raises the floor to 1.0, above the placeholder's price of 0.3.
        waterfall.applyFloor(1.0)
        config.startRequest(waterfall)
        ShadowLooper.idleMainLooper()
        // Still three: the floor stopped the pass before any new load.
        assertEquals(3, TestNetAdapter.requests.size)
        assertEquals(1, placeholder.statusCode)
    }
}

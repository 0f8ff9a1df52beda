/*
 * Walks a rewarded ad through a full show, then through a fallback to an interstitial once
 * rewarded loads fail, and then through a refused show once the format is switched off.
 * TestNetAdapter.failing holds agent names whose loads fail. tearDown empties it and zeroes the
 * dismiss time, so no failure or interval carries into other tests.
 */
package com.velvovik.internal.content

import android.app.Activity
import com.cleversolutions.ads.AdType
import com.velvovik.adapters.TestNetAdapter
import com.velvovik.internal.demoManager
import com.velvovik.internal.recordLoads
import com.velvovik.internal.recordingCallback
import com.velvovik.internal.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardedFlowTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        TestNetAdapter.failing.clear()
        AdContent.getLastDismissTime().set(0)
    }

    @Test
    fun aRewardedAdCompletesFallsBackToAnInterstitialAndFailsWhenSwitchedOff() {
        // Label rw gives the agent name TestNet_rw, the name put into failing below.
        val manager = demoManager(activity, "rewardedTest", """{"networks":[{"net":"TestNet","label":"rw"}]}""")
        val loads = ArrayList<String>()
        manager.recordLoads(loads)
        manager.loadRewarded()
        waitUntil { loads.isNotEmpty() }
        assertEquals(listOf("Rewarded loaded"), loads)

        // Loads fail from now on: the reload after the close too, so the next show falls back.
        TestNetAdapter.failing.add("TestNet_rw")
        val events = ArrayList<String>()
        manager.showRewarded(activity, recordingCallback(events))
        waitUntil { "closed" in events }
        assertEquals(listOf("shown Rewarded TestNet", "revenue", "click", "complete", "closed"), events)

        // The second load result is the reload after the close, which fails as No Fill.
        waitUntil { loads.size == 2 }
        assertEquals("Rewarded No Fill", loads[1])
        events.clear()
        // No rewarded ad is ready, so this show falls back to an interstitial from the same
        // network.
        manager.showRewarded(activity, recordingCallback(events))
        waitUntil { "closed" in events }
        assertEquals(listOf("shown Interstitial TestNet", "revenue", "click", "complete", "closed"), events)

        events.clear()
        manager.setEnabled(AdType.Rewarded, false)
        waitUntil { !manager.isEnabled(AdType.Rewarded) }
        manager.showRewarded(activity, recordingCallback(events))
        // No wait is needed: the disabled failure is reported before showRewarded returns.
        assertEquals(listOf("failed Manager is disabled"), events)
    }
}

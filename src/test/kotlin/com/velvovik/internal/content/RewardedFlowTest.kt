package com.velvovik.internal.content

import android.app.Activity
import com.velvovik.adapters.TestNetAdapter
import com.velvovik.internal.demoManager
import com.velvovik.internal.impl.ManagerTask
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
    fun aRewardedAdCompletesAndFallsBackToAnInterstitial() {
        val manager = demoManager(activity, "rewardedTest", """{"networks":[{"net":"TestNet","label":"rw"}]}""")
        val loads = ArrayList<String>()
        manager.recordLoads(loads)
        ManagerTask(manager, ManagerTask.TASK_REQUEST_REWARDED, null, 6).run()
        waitUntil { loads.isNotEmpty() }
        assertEquals(listOf("Rewarded loaded"), loads)

        // Loads fail from now on: the reload after the close too, so the next show falls back.
        TestNetAdapter.failing.add("TestNet_rw")
        val events = ArrayList<String>()
        AdContent(manager.rewardedMediation, recordingCallback(events)).show(activity)
        waitUntil { "closed" in events }
        assertEquals(listOf("shown Rewarded TestNet", "revenue", "click", "complete", "closed"), events)

        waitUntil { loads.size == 2 }
        assertEquals("Rewarded No Fill", loads[1])
        events.clear()
        AdContent(manager.rewardedMediation, recordingCallback(events)).show(activity)
        waitUntil { "closed" in events }
        assertEquals(listOf("shown Interstitial TestNet", "revenue", "click", "complete", "closed"), events)
    }
}

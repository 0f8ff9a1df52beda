/*
 * Tests interstitial display through demo managers. It covers the last-page house ad when nothing
 * loaded, the interval and already-displayed rules, switching the format on and off, showing when
 * the app comes back, and closing an ad left open by a launcher restart. Shows go through
 * showAndTake, which clears events and pumps the looper until the wanted number of callback events
 * has arrived. Before and after each test the last dismiss time is zeroed and the ad event service
 * removed, so neither an interval nor a return-to-app listener leaks into another test.
 */
package com.velvovik.internal.content

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import com.cleversolutions.ads.AdType
import com.velvovik.internal.demoManager
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.recordLoads
import com.velvovik.internal.recordingCallback
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.waitUntil
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InterstitialFlowTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Filled by recordingCallback, shared by every show in a test, and cleared by showAndTake.
     */
    private val events = ArrayList<String>()
    private val callback = recordingCallback(events)

    @Before
    @After
    fun clearTheIntervalAndTheReturnAds() {
        // Zero stands for no earlier close, so the interval does not refuse the first show.
        AdContent.getLastDismissTime().set(0)
        AdServices.setAdEventService(null)
    }

    /** The show runs on a pool thread, so its first events are awaited. */
    private fun showAndTake(manager: MediationManagerImpl, count: Int = 1): List<String> {
        // Cleared first so the snapshot holds only this show's events.
        events.clear()
        manager.showInterstitial(activity, callback)
        waitUntil { events.size >= count }
        // A copy is returned because the callback keeps adding to events after this returns, for
        // example the close.
        return events.toList()
    }

    @Test
    fun theHouseAdIsShownAndTheRulesBetweenShowsHold() {
        // The test data sets only an interval and lists no networks.
        val manager = demoManager(activity, "interstitialTest", """{"interstitialInterval":30}""")
        val loads = ArrayList<String>()
        manager.recordLoads(loads)
        manager.loadInterstitial()
        waitUntil { loads.isNotEmpty() }
        // With no networks configured, the load fails with "Internal error".
        assertEquals(listOf("Interstitial Internal error"), loads)

        // Nothing loaded, so the last-page ad is shown: a dialog whose button opens the link.
        assertEquals(listOf("shown Interstitial LastPage", "revenue"), showAndTake(manager, 2))
        // The last-page ad is shown as an AlertDialog, so the latest one is that ad.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("CAS.AI Test Ad", shadowOf(dialog).title)
        // The positive button yields click, complete and closed, and starts an activity for the
        // link.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { "closed" in events }
        assertEquals(listOf("shown Interstitial LastPage", "revenue", "click", "complete", "closed"), events)
        assertEquals("https://ads.example", shadowOf(activity).nextStartedActivity.dataString)

        // The interval counts from the close; a second show while one is on screen is refused.
        assertEquals(listOf("failed Reached cap for user"), showAndTake(manager))
        // Clearing the dismiss time lets this show pass the interval; its dialog is left open for
        // the next call.
        AdContent.getLastDismissTime().set(0)
        // Waits for shown and revenue only, while the dialog stays on screen.
        showAndTake(manager, 2)
        assertEquals(listOf("failed Ad already displayed"), showAndTake(manager))
        // Dismissing the dialog yields the close that ends the open show.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        waitUntil { "closed" in events }

        AdContent.getLastDismissTime().set(0)
        // With the last-page content removed and nothing loaded, the show fails as "Invalid
        // configuration".
        manager.lastPageAdContent = null
        assertEquals(listOf("failed Invalid configuration"), showAndTake(manager))
    }

    @Test
    fun interstitialsSwitchedOnLoadAndShowAndSwitchedOffFail() {
        // Only Rewarded is enabled at build, so interstitials stay off until setEnabled.
        val manager = demoManager(activity, "switchTest", """{"networks":[{"net":"TestNet","label":"sw"}]}""", AdType.Rewarded)
        val loads = ArrayList<String>()
        manager.recordLoads(loads)
        // Enabling the format is enough to start a load; no loadInterstitial call is made.
        manager.setEnabled(AdType.Interstitial, true)
        waitUntil { "Interstitial loaded" in loads }
        assertEquals("shown Interstitial TestNet", showAndTake(manager)[0])

        manager.setEnabled(AdType.Interstitial, false)
        // The switch-off takes effect asynchronously, so the test waits before showing.
        waitUntil { !manager.isEnabled(AdType.Interstitial) }
        // The interval is cleared so that the only reason left for refusal is the disabled format.
        AdContent.getLastDismissTime().set(0)
        assertEquals(listOf("failed Manager is disabled"), showAndTake(manager))
    }

    @Test
    fun comingBackToTheAppShowsAnInterstitialUnlessSkippedOrDisabled() {
        val app = Robolectric.buildActivity(Activity::class.java).setup()
        val manager = demoManager(app.get(), "returnTest", """{"networks":[{"net":"TestNet","label":"ret"}]}""")
        val loads = ArrayList<String>()
        manager.recordLoads(loads)
        manager.loadInterstitial()
        // Shows on return to the app report to the same callback.
        manager.enableAdEventService(callback)
        waitUntil { loads.isNotEmpty() && AdServices.getAdEventService() != null }
        fun leaveAndReturn() {
            shadowOf(Looper.getMainLooper()).idle()
            // Idling first lets pending work finish; the pause, stop, restart and resume cycle
            // then plays the user leaving the app and coming back.
            app.pause().stop().restart().resume()
        }
        leaveAndReturn()
        waitUntil { "closed" in events }
        assertEquals("shown Interstitial TestNet", events[0])

        // The close skips the next return, the skip member the one after it; the fourth shows.
        leaveAndReturn()
        manager.skipNextAdEvent()
        leaveAndReturn()
        // The dismiss time is cleared so the interval does not block the fourth return.
        AdContent.getLastDismissTime().set(0)
        leaveAndReturn()
        // Two closes in total, from the first return and the fourth.
        waitUntil { events.count { it == "closed" } == 2 }
        assertEquals(2, events.count { it.startsWith("shown") })

        // Once the service is off, a return must not show anything.
        manager.disableAdEventService()
        waitUntil { AdServices.getAdEventService() == null }
        AdContent.getLastDismissTime().set(0)
        leaveAndReturn()
        // The sleep and idle give any show from a pool thread time to post its events before the
        // count is checked.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, events.count { it.startsWith("shown") })
    }

    @Test
    fun anAdLeftOpenByALauncherRestartEndsAfterTheDelay() {
        // Started with a MAIN intent in the LAUNCHER category, as from the home screen.
        val launcher = Robolectric.buildActivity(
            Activity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup()
        val component = launcher.get().componentName
        // Registers the activity as single-task, so its restart acts as a tap on the launcher icon
        // over the open ad.
        shadowOf(activity.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            packageName = component.packageName
            name = component.className
            launchMode = ActivityInfo.LAUNCH_SINGLE_TASK
        })
        val manager = demoManager(launcher.get(), "launcherTest")
        manager.showInterstitial(launcher.get(), callback)
        // The revenue event marks the ad as on screen.
        waitUntil { "revenue" in events }

        // Home, then the launcher icon: the single-task activity starts again over the open ad.
        launcher.pause().stop().restart()
        // At 1900 ms the ad is still current, and 100 ms later, 2000 ms in all, it has ended,
        // which pins the delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNotNull(AdContent.getCurrent())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertNull(AdContent.getCurrent())
    }
}

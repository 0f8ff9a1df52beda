/*
 * Checks building managers through CAS.buildManager. A demo build gets the ID "demo" and reports a
 * configuration without error to its listener. A second build with the same ID returns the same
 * manager and calls its listener during build. An empty ID throws when there is no listener, and
 * with a listener it gives an "Invalid" stub that reports "Not registered ID".
 */
package com.velvovik.internal.impl

import android.app.Activity
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManagerBuilderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun buildInitializesTheManagerAndTellsTheListener() {
        val configs = ArrayList<InitialConfiguration>()
        val manager = CAS.buildManager().withDemoMode(true).withConsentFlow(ConsentFlow(false))
            .withInitListener { configs.add(it) }.build(activity)
        // With demo mode and no ID given, the manager's ID is "demo".
        assertEquals("demo", manager.getManagerID())
        waitUntil { configs.isNotEmpty() }
        assertNull(configs[0].error)
        // The configuration carries the manager it was made for.
        assertSame(manager, configs[0].manager)

        // One manager per ID: a later listener hears at once.
        val again = CAS.buildManager().withDemoMode(true).withInitListener { configs.add(it) }.build(activity)
        assertSame(manager, again)
        // The second listener was called during build, so the count is already 2 without waiting.
        assertEquals(2, configs.size)
    }

    @Test
    fun anEmptyIdThrowsWithoutListenerAndGivesAnInvalidStubWithOne() {
        // With no ID and no listener, build throws.
        assertThrows(RuntimeException::class.java) { CAS.buildManager().build(activity) }
        var config: InitialConfiguration? = null
        // The same build with a listener returns a stub instead and reports the error through the
        // listener.
        val stub = CAS.buildManager().withInitListener { config = it }.build(activity)
        assertEquals("Invalid", stub.getManagerID())
        assertEquals("Not registered ID", config?.error)
        // The stub has interstitials disabled.
        assertFalse(stub.isEnabled(AdType.Interstitial))
    }
}

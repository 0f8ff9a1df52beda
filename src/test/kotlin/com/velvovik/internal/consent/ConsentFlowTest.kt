/*
 * Runs the consent flow under Robolectric with the library's own dialog and the UMP form. showFlow
 * hands the app's ConsentFlow to AdServices through a demo-mode builder, then sends consent data
 * with a gdpr value. In these tests 1 brings up the library dialog and 2 the UMP form. The status
 * starts at -1, so each test can wait until the dismiss listener has reported. setUp reinstalls a
 * fresh pending flow, so every test's build can take one.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.velvovik.internal.AdRequestData
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.internal.services.ActivityContextService
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.waitUntil
import com.velvovik.sdk.android.R
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ConsentFlowTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * One consent manager shared across tests, which is why setUp resets its private flow field.
     */
    private val consent = AdServices.getConsentManager()

    @Before
    fun setUp() {
        AdServices.setContextService(ActivityContextService(activity.application, activity))
        // The pending flow as a new process has it, for the build to hand the app's flow to (an
        // earlier build in this process took it).
        ConsentFlowManager::class.java.getDeclaredField("flow").apply { isAccessible = true }.set(consent, ConsentFlow())
    }

    /** The app's flow, given to the build, is presented once the configuration arrives. */
    private fun showFlow(gdpr: Int, flowActivity: Activity? = activity): AtomicInteger {
        // -1 marks that the dismiss listener has not run yet.
        val status = AtomicInteger(-1)
        val flow = ConsentFlow()
        flow.activity = flowActivity
        // The tag is later read back from the presenting platform.
        flow.adTag = "settings"
        flow.dismissListener = ConsentFlow.OnDismissListener { status.set(it) }
        // Demo mode asks for consent as in the EU.
        AdServices.applyBuilder(CAS.buildManager().withDemoMode(true).withConsentFlow(flow) as ManagerBuilderImpl)
        // The arrival of the consent data is what starts the presentation.
        consent.onConsentDataReady(AdRequestData().apply { this.gdpr = gdpr })
        return status
    }

    @Test
    fun theDialogReportsTheChoiceAndTheEndOfTheFlow() {
        val status = showFlow(1)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("settings", consent.platform?.tag)
        // Clicking the view with id d ends the flow with status 3 and leaves the privacy service
        // reporting no consent.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.d)!!.performClick()
        waitUntil { status.get() != -1 }
        assertEquals(3, status.get())
        assertEquals(false, AdServices.privacy.getConsent(""))
        // Once dismissed, the manager no longer counts as presenting.
        assertFalse(consent.isPresenting)
    }

    @Test
    fun theUmpFormIsShownWhenTheConfigurationAsksForIt() {
        val status = showFlow(2)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("settings", consent.platform?.tag)
        // The positive button of the UMP form ends the flow with the same status 3.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { status.get() != -1 }
        assertEquals(3, status.get())
    }

    @Test
    fun offlineTheUmpRequestAndFormLoadAreAskedAgainAfterTheRetryDelay() {
        // Arms failures for the next consent-info update and the next form load, with the values
        // given.
        ConsentInformation.failNextUpdate(2)
        UserMessagingPlatform.failNextLoad(4)
        // No activity in the flow: the form waits for the app's current one.
        val status = showFlow(2, null)
        // Right after the start, no form is up.
        ShadowLooper.idleMainLooper()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // Ten seconds later still none; only after another ten does the retried request and load
        // bring the form up.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { status.get() != -1 }
        assertEquals(3, status.get())
    }
}

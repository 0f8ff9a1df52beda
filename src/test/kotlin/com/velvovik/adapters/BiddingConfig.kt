package com.velvovik.adapters

import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.services.ActivityContextService
import com.velvovik.internal.services.AdServices
import org.json.JSONArray
import org.json.JSONObject

/**
 * A demo manager with a bidding entry of the network first and a waterfall entry (of the network
 * unless another is named) after it, whose floor is a tenth of a cent.
 */
internal fun NetworkTest.biddingManager(id: String, network: String, bidSettings: String, waterfallSettings: String,
                                        waterfallNetwork: String = network): MediationManagerImpl {
    // Set before the manager is built so the manager's setup has the activity and application to
    // work with.
    AdServices.setContextService(ActivityContextService(activity.application, activity))
    // The bid entry comes first and carries the label "bid", which the tests see in the shown ad's
    // identifier, such as "Bigo_bid".
    val networks = JSONArray().put(JSONObject().put("net", network).put("label", "bid").put("settings", bidSettings))
        .put(JSONObject().put("net", waterfallNetwork).put("settings", waterfallSettings))
    // Must be set before the manager is built, since this property is how the networks reach it.
    System.setProperty("testMediationData", JSONObject().put("networks", networks).toString())
    var ready = false
    val builder = CAS.buildManager().withCasId(id).withDemoMode(true).withConsentFlow(ConsentFlow(false))
        .withInitListener { ready = true }
    // Returns only after the init listener has run.
    return MediationManagerImpl(builder as ManagerBuilderImpl).also { waitFor { ready } }
}

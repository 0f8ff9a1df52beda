package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo

/** An agent that keeps the info of its loaded ad and the network and instance that served it. */
internal interface IronSourceAdInfoHolder {
    /**
     * Null while the agent holds no loaded ad's info.
     */
    var adInfo: AdInfo?
    var networkName: String?
    var instanceId: String?
}

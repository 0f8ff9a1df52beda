package com.velvovik.adapters.bigo

import sg.bigo.ads.api.Ad

/** Lets the bidding unit read the loaded ad's bid from any Bigo agent. */
internal interface BigoAdHolder {
    /**
     * The property is mutable and nullable, so a holder may have no ad.
     */
    var ad: Ad?
}

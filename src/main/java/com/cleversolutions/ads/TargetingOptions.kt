package com.cleversolutions.ads

import android.location.Location

/** User targeting: gender 1 male, 2 female, 0 unknown; an age of 0 or less is unknown. */
class TargetingOptions {
    var gender = 0
    var age = 0
    var location: Location? = null
    var contentUrl: String? = null
    var keywords: Set<String>? = null

    /**
     * This is another name for location, and both read the same field.
     */
    val geolocation: Location?
        get() = location
}

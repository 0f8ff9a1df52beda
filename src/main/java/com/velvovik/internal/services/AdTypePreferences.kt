package com.velvovik.internal.services

import android.content.SharedPreferences

/** Remembers which banner sizes and ad types the app used, as flag masks. */
internal object AdTypePreferences {
    fun saveBannerSizes(prefs: SharedPreferences, sizeFlags: Int) {
        // Sizes are ORed into the stored mask and never cleared: stored 1 plus 4 gives 5.
        prefs.edit().putInt("pref_banner_sizes", prefs.getInt("pref_banner_sizes", 0) or sizeFlags).apply()
    }

    fun saveEnabledAdTypes(prefs: SharedPreferences, mask: Int) {
        // Unlike banner sizes, the mask replaces the stored one.
        prefs.edit().putInt("pref_ad_types", mask).apply()
    }
}

/*
 * Ad formats with bit flags 1, 2 and 4; None has the flag 0.
 */
package com.cleversolutions.ads

enum class AdType(val flag: Int) {
    Banner(1),
    Interstitial(2),
    Rewarded(4),
    None(0)
}

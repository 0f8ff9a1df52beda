/*
 * Adds a revenue event to AdCallback; it is empty by default, like the other events.
 */
package com.cleversolutions.ads

interface AdPaidCallback : AdCallback {
    fun onAdRevenuePaid(ad: AdStatusHandler) {}
}

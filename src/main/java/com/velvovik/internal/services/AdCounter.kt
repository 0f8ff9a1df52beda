/*
 * Counts only go up, and nothing here resets them.
 */
package com.velvovik.internal.services

import com.velvovik.internal.content.AdStatus
import com.velvovik.mediation.MediationAgent

/** Session totals of one ad type. */
internal class AdCounter {
    var clicks = 0
        private set
    var completions = 0
        private set
    var impressions = 0
        private set
    var revenue = 0.0
        private set

    fun click(agent: MediationAgent) {
        clicks++
    }

    fun complete() {
        completions++
    }

    /**
     * Revenue adds each impression's price; for example, prices 0.5 and 1.2 total 1.7.
     */
    fun impression(status: AdStatus) {
        impressions++
        revenue += status.getPrice()
    }
}

/*
 * Prints title and message, joined with no separator, at the given priority.
 */
package com.velvovik.internal.bidding

import android.util.Log

object AdLogger {
    fun log(title: String, message: String, priority: Int, tag: String) {
        Log.println(priority, tag, title + message)
    }
}

/*
 * Logs the message followed by t's class name at error level, with tr's trace.
 */
package com.velvovik.internal

import android.util.Log

object ErrorLog {
    fun log(t: Throwable, message: String, tag: String, tr: Throwable) {
        Log.e(tag, message + t.javaClass.name, tr)
    }
}

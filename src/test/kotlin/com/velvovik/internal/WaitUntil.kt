package com.velvovik.internal

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds; the library also works on pool threads. */
fun waitUntil(condition: () -> Boolean) {
    // A wall-clock limit of 10 seconds fails the test rather than hanging it.
    val end = System.currentTimeMillis() + 10000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The pause gives pool-thread work time to post back to the main looper.
        Thread.sleep(10)
    }
    fail("Condition not met in time")
}

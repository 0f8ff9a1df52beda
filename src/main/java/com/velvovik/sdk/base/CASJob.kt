package com.velvovik.sdk.base

import android.os.Handler

/** A scheduled job that can be cancelled; the handler that runs it is attached when it is sent. */
interface CASJob : Runnable {
    fun cancel()
    fun isActive(): Boolean
    /**
     * By default nothing is attached; only jobs that use a handler override this.
     */
    fun attachHandler(handler: Handler?) {}
}

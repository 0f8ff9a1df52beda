/*
 * Wraps a Runnable as a one-shot CASJob posted on an Android Handler, holding the work through
 * WeakProperty. Running or cancelling clears both the work and the handler, so isActive turns
 * false and a second run does nothing.
 */
package com.velvovik.internal.impl

import android.os.Handler
import com.velvovik.sdk.base.CASJob
import com.velvovik.internal.WeakProperty

internal class WeakRunnableJob(
    work: Runnable,
    private var handler: Handler?
) : CASJob {

    private val workRef = WeakProperty(work)
    private var work by workRef

    override fun isActive() = work != null && handler != null

    override fun cancel() {
        work?.let {
            handler?.removeCallbacks(it)
            work = null
        }
        handler = null
    }

    override fun attachHandler(handler: Handler?) {
        this.handler = handler
    }

    override fun run() {
        work?.run()
        work = null
        handler = null
    }
}

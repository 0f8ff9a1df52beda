/*
 * Delivers one AdCallback call on the CASHandler: post stores a code and payload and queues the
 * task, and run dispatches on the code. Codes 4 and 7 expand into two calls in a fixed order, and
 * any throw from a callback is logged rather than propagated.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler

class CallbackTask(private val callback: AdCallback?) : Runnable {

    /**
     * -1 matches no branch, so running before post does nothing.
     */
    private var code = -1
    private var payload: Any = Unit

    /**
     * A second post before the task runs overwrites the first code and payload.
     */
    fun post(code: Int, payload: Any) {
        this.code = code
        this.payload = payload
        if (callback != null) {
            CASHandler.post(this)
        }
    }

    override fun run() {
        callback?.let {
            invokeCallback(it, code, payload)
        }
    }

    companion object {

        /**
         * Payload casts are unchecked; a wrong type throws ClassCastException, which is caught and
         * logged with the code.
         */
        private fun invokeCallback(callback: AdCallback, code: Int, payload: Any) {
            try {
                when (code) {
                    0 -> callback.onClicked()
                    1 -> callback.onComplete()
                    2 -> callback.onClosed()
                    3 -> callback.onShowFailed(payload as String)

                    // Show failed, then closed
                    4 -> {
                        // Needs a String payload for the show-failed step; the closed step ignores
                        // it.
                        invokeCallback(callback, 3, payload)
                        invokeCallback(callback, 2, payload)
                    }

                    5 -> callback.onShown(payload as AdStatusHandler)
                    // Skipped silently when the callback is not an AdPaidCallback.
                    6 -> (callback as? AdPaidCallback)?.onAdRevenuePaid(payload as AdStatusHandler)

                    // Shown, then revenue paid
                    7 -> {
                        invokeCallback(callback, 5, payload)
                        invokeCallback(callback, 6, payload)
                    }
                }
            } catch (e: Throwable) {
                Log.e("CAS.AI", "Callback: $code: ${e.javaClass.name}", e)
            }
        }
    }
}

/*
 * Runs jobs on one Looper's thread: schedule either runs a job at once, posts it, or sends a timed
 * message whose arg1 carries the delay, and dispatchMessage hands that delay back to runAction.
 * runAction schedules an active CASJob again with the same delay, so long delays become repeating
 * jobs until the job reports inactive. Errors from a job are rethrown only in strict mode and are
 * otherwise logged and swallowed.
 */
package com.velvovik.internal.impl

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import com.velvovik.internal.ErrorLog
import com.velvovik.internal.services.AdServices
import com.velvovik.sdk.base.CASJob

internal class CallHandler(looper: Looper) : Handler(looper) {

    /**
     * The delay is the job's original one; only delays above 40 ms repeat, so direct and posted
     * calls with 0 run once.
     */
    fun runAction(delayMillis: Int, action: Runnable) {
        try {
            action.run()

            // Jobs that are still active after running are scheduled again
            if (delayMillis > 40 && action is CASJob && action.isActive()) {
                schedule(delayMillis, action)
            }
        } catch (throwable: Throwable) {
            if (AdServices.isStrictMode()) {
                throw throwable
            }
            try {
                Log.e("CAS.AI", "CallHandler: ${throwable.javaClass.name}", throwable)
                // Comparing with the current thread's looper tells whether the failure happened on
                // this handler's own thread.
                if (looper == Looper.myLooper()) {
                    ErrorLog.log(throwable, "CallHandler on main: ", "CAS.AI", throwable)
                } else {
                    ErrorLog.log(throwable, "CallHandler on worker: ", "CAS.AI", throwable)
                }
            } catch (ignore: Throwable) {
            }
        }
    }

    /**
     * Messages without a callback are ignored, so handleMessage is never reached.
     */
    override fun dispatchMessage(msg: Message) {
        msg.callback?.let {
            runAction(msg.arg1, it)
        }
    }

    fun schedule(delay: Int, action: Runnable): CASJob? {
        // Any delay below 50, even 41 to 49, is run directly or posted with arg1 0, so it runs
        // once and no job is returned.
        if (delay < 50) {
            if (delay < 1 && Looper.myLooper() === looper) {
                runAction(0, action)
            } else {
                post(action)
            }
            return null
        }
        val message = Message.obtain(this, action)
        val job = if (action is CASJob) {
            action.attachHandler(this)
            action
        } else {
            WeakRunnableJob(action, this)
        }
        // Example: a delay of 200 is stored here, so each run of an active CASJob queues it again
        // 200 ms later.
        message.arg1 = delay
        try {
            if (sendMessageAtTime(message, SystemClock.uptimeMillis() + delay)) {
                return job
            } else {
                Log.e("CAS.AI", "CallHandler send job failed. See warnings for information")
            }
        } catch (throwable: IllegalStateException) {
            Log.e("CAS.AI", "CallHandler send job failed: ${throwable.javaClass.name}", throwable)
        }
        return null
    }

}

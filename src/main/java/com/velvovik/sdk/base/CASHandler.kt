package com.velvovik.sdk.base

import android.os.Looper
import com.velvovik.internal.impl.CallHandler
import com.velvovik.internal.impl.HandlerThreadFactory
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The library's threads: posted work runs on the main looper, execute runs blocking work (such as
 * network requests) on a pool.
 */
object CASHandler {
    private val main = CallHandler(Looper.getMainLooper())

    /**
     * Lazy, so the pool is created only on the first execute; a cached pool reuses idle threads
     * and adds new ones as needed.
     */
    private val executor by lazy { Executors.newCachedThreadPool(HandlerThreadFactory()) }

    /**
     * Looper objects are compared by identity, so a background thread without a looper gives
     * false.
     */
    internal fun isMainThread() = Looper.myLooper() === Looper.getMainLooper()

    fun post(action: Runnable) {
        main.post(action)
    }

    /** A delay of 50 ms or more gives a job that can be cancelled; an active CASJob repeats. */
    fun post(delayMillis: Int, action: Runnable): CASJob? = main.schedule(delayMillis, action)

    /** Runs the task's call() rather than its run(). */
    fun schedule(delayMillis: Long, task: Callable<*>) {
        main.postDelayed({ main.runAction(0) { task.call() } }, delayMillis)
    }

    /**
     * Same as post(delayMillis, action), including the job it returns.
     */
    fun main(delayMillis: Int, action: Runnable) = post(delayMillis, action)

    fun execute(action: Runnable) {
        executor.execute(action)
    }
}

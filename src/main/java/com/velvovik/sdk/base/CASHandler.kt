package com.velvovik.sdk.base

import android.os.HandlerThread
import android.os.Looper
import com.velvovik.internal.impl.CallHandler
import com.velvovik.internal.impl.HandlerThreadFactory
import com.velvovik.internal.services.AdServices
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The library's threads: main is the main looper, post and schedule go to one worker looper, and
 * execute to a pool for blocking work.
 */
object CASHandler {
    internal val main = CallHandler(Looper.getMainLooper())

    private val worker: CallHandler by lazy {
        val thread = HandlerThread("CASHandler")
        thread.start()
        CallHandler(thread.looper)
    }

    private val executor by lazy { Executors.newCachedThreadPool(HandlerThreadFactory()) }

    internal fun isWorkerThread() = Looper.myLooper() === worker.looper

    fun post(action: Runnable) {
        worker.post(action)
    }

    fun post(delayMillis: Int, action: Runnable) {
        worker.schedule(delayMillis, action)
    }

    fun schedule(delayMillis: Int, job: Runnable): CASJob? = worker.schedule(delayMillis, job)

    /** Runs the task's call() on the worker, for tasks whose run() does other work. */
    fun schedule(delayMillis: Long, task: Callable<*>) {
        worker.postDelayed({ worker.runAction(0) { task.call() } }, delayMillis)
    }

    fun postOnMain(action: Runnable) {
        main.post(action)
    }

    fun postDelayed(delayMillis: Int, action: Runnable): CASJob? = main.schedule(delayMillis, action)

    val a: CASHandler
        get() = this

    /** Runs the action on the worker. */
    fun g(action: Runnable) = post(action)

    /** Runs the action on the main thread. */
    fun e(action: Runnable) = postOnMain(action)

    /** Runs the action on the main thread after delayMillis. */
    fun main(delayMillis: Int, action: Runnable) = postDelayed(delayMillis, action)

    fun d(delayMillis: Int, action: Runnable) = main(delayMillis, action)

    /** Whether the device has a network connection. */
    fun c() = AdServices.networkState.isConnected()

    fun execute(action: Runnable) {
        executor.execute(action)
    }
}

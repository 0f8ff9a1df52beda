/*
 * Creates threads through the default factory and names them CASHandler-1, CASHandler-2 and so on;
 * the atomic counter keeps numbers unique across concurrent calls.
 */
package com.velvovik.internal.impl

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class HandlerThreadFactory : ThreadFactory {
    private val delegate = Executors.defaultThreadFactory()
    private val threadCount = AtomicInteger(0)

    override fun newThread(runnable: Runnable): Thread {
        val thread = delegate.newThread(runnable)
        thread.name = "CASHandler-" + threadCount.incrementAndGet()
        return thread
    }
}

package com.velvovik.internal.services

import android.content.Context

/** A network adapter class that can start its SDK in a secondary process. */
internal class ThirdPartyInit(private val adapterClass: Class<*>) {
    fun initMainFromSecondProcess(context: Context) {
        // Invoked with a null receiver, so the adapter must declare it as a static method taking a
        // Context.
        adapterClass.getMethod("initMainFromSecondProcess", Context::class.java).invoke(null, context)
    }

    companion object {
        /**
         * A missing adapter class throws here, unlike AdapterRegistry, which falls back to an
         * invalid adapter.
         */
        fun find(network: String) = ThirdPartyInit(Class.forName("com.velvovik.adapters.${network}Adapter"))
    }
}

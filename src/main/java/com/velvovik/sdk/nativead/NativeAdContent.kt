package com.velvovik.sdk.nativead

/** Native ad assets from a network; a() releases them. */
abstract class NativeAdContent {
    open fun a() {}

    fun destroy() = a()
}

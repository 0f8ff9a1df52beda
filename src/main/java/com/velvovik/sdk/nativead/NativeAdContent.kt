package com.velvovik.sdk.nativead

/** Native ad assets from a network; release() frees them. */
abstract class NativeAdContent {
    /**
     * Does nothing by default; subclasses that hold network objects override it.
     */
    open fun release() {}
}

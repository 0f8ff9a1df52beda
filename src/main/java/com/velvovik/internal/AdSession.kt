package com.velvovik.internal

/** A named part of the library's session, as it shows in logs. */
interface AdSession {
    fun getTypeName(): String = javaClass.simpleName

    val name: String
        get() = getTypeName()

    fun getSettingsName(): String = name

    /**
     * The default returns a new empty set on every call.
     */
    fun getAdapters(): MutableSet<Any> = HashSet()
}

/*
 * A single-method interface, so a lambda can receive the InitialConfiguration.
 */
package com.cleversolutions.ads

fun interface InitializationListener {
    fun onInitialized(config: InitialConfiguration)
}

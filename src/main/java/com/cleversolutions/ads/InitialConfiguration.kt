/*
 * The result an InitializationListener receives: an optional error, the manager, the country and
 * the consent flag.
 */
package com.cleversolutions.ads

class InitialConfiguration(
    val error: String?,
    val manager: MediationManager,
    val countryCode: String?,
    val isConsentRequired: Boolean
)

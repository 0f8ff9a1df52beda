package com.velvovik.internal.consent

import com.velvovik.internal.services.AdServices

/** The app's privacy policy, from the "privacyPolicyUrl" property. */
internal fun getPrivacyPolicyUrl(): String? = AdServices.getProperty("privacyPolicyUrl")

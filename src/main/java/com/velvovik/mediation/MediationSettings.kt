package com.velvovik.mediation

import org.json.JSONObject

/** A network's settings object; an empty text gives an empty object. */
class MediationSettings(json: String) : JSONObject(json.ifEmpty { "{}" })

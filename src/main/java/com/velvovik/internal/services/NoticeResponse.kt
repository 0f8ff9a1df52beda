package com.velvovik.internal.services

import org.json.JSONObject

/** The answer to an auction notice: the JSON body, or an error and the HTTP code. */
class NoticeResponse(val code: Int, val json: JSONObject?, val error: Any?)

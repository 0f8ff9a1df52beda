package com.velvovik.adapters.mintegral

import java.util.Locale

/**
 * Maps a Mintegral error message onto a mediation error: an empty answer is no fill (3), a network
 * or timeout failure a network error (2), anything else an internal error (0) with the message.
 */
internal object MintegralErrorMapper {
    class MappedError(private val code: Int, private val message: String?) {
        fun errorCode() = code

        fun errorMessage() = message
    }

    fun map(message: String?) = mapError(message)

    fun mapError(message: String?): MappedError {
        // Lowercased with Locale.ROOT, so matching ignores case and the device locale. A null
        // message reads as empty and maps to 0.
        val text = message.orEmpty().lowercase(Locale.ROOT)
        val code = when {
            "empty" in text || "no fill" in text || "no ads" in text -> 3
            "network" in text || "timeout" in text -> 2
            else -> 0
        }
        return MappedError(code, message)
    }
}

/*
 * Holds one network entry read from remote config through Gson field names, with lazily parsed
 * settings, an identifier and a level. Settings JSON is parsed on first access and cached until
 * clearSettings. createUnitName builds a type-prefixed unit name, with size rules for banners.
 * Equality and hashing use only network and label, so entries differing only in settings or level
 * are treated as equal.
 */
package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationSettings
import com.cleversolutions.ads.AdSize
import com.google.gson.annotations.SerializedName
import org.json.JSONException

class NetworkConfig(
    @SerializedName("net")
    private var network: String = "",
    @SerializedName("label")
    private var label: String = "",
    @SerializedName("settings")
    private var settingsJson: String = "",
    @SerializedName("lvl")
    private var level: Int = 0
) : MediationInfo {
    /**
     * Builds an entry with empty settings JSON.
     */
    constructor(network: String, label: String, level: Int) : this(network, label, "", level)

    private var parsedSettings: MediationSettings? = null

    final override fun clearSettings() {
        parsedSettings = null
    }

    final override fun getNetwork(): String {
        return network
    }

    @Throws(JSONException::class)
    override fun getSettings(): MediationSettings {
        // Parsing may throw JSONException; the cache is only filled on success, so a failed parse
        // is retried on the next call.
        var settings = parsedSettings
        if (settings == null) {
            settings = MediationSettings(settingsJson)
            parsedSettings = settings
        }
        return settings
    }

    final override fun getLevel(): Int {
        return level
    }

    /**
     * An empty label yields just the network; otherwise network and label are joined, e.g. "A" and
     * "B" give "A_B".
     */
    override fun getIdentifier(): String {
        return if (label.isEmpty()) network
        else network + "_" + label
    }

    override fun createUnitName(
        name: String,
        adType: Int,
        size: AdSize?,
        forceMREC: Boolean,
        forceLeaderboard: Boolean
    ): String? {
        var prefix: String? = null

        when (adType) {
            64 -> prefix = "openapp_"
            1 -> prefix = "banner_"
            2 -> prefix = "inter_"
            4 -> prefix = "reward_"
            8 -> prefix = "native_"
            else -> if ((adType and 8) == 8 && (adType and 8.inv()) == 1) prefix = "banner_native_"
        }
        if (prefix == null) return null

        // Banner names depend on size. A forced MREC at height 250 or more gets "MREC", and a
        // forced leaderboard at height 90 or more and full leaderboard width gets "LEAD". Height
        // 50 or more gets no suffix and anything smaller returns null, so a 320x50 without forcing
        // gives "banner_" plus the name.
        if (adType == 1) {
            if (size == null) return null
            prefix = if (forceMREC && size.height > 249) {
                "${prefix}${name}MREC"
            } else if (forceLeaderboard && size.height > 89 && size.width >= AdSize.LEADERBOARD.width) {
                "${prefix}${name}LEAD"
            } else if (size.height > 49) {
                "${prefix}${name}"
            } else {
                return null
            }
        } else {
            prefix += name
        }

        return prefix
    }

    override fun toString(): String {
        return getIdentifier()
    }

    /**
     * Uses the same two fields as equals so equal entries hash alike.
     */
    override fun hashCode(): Int {
        return 31 * network.hashCode() + label.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other is NetworkConfig) {
            return network == other.network && label == other.label
        }
        return false
    }

}

/*
 * Holds AppLovin helpers shared by the adapter and agents. They keep a list of initialization ad
 * unit ids that initMain reads to choose its setup, and map AppLovin error codes to agent
 * failures. initSdkProperties reads the SDK's internal property registry by reflection, looks up
 * entries by key and sets the mediation debugger auto-start entry to false on the given SDK.
 */
package com.velvovik.adapters.applovin

import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.MediationAgent
import java.util.Locale

internal object AppLovinUtils {

    private var mraProperty: com.applovin.impl.sdk.c.b_2<Boolean>? = null
    /**
     * This singleton state decides which branch initMain takes, so ids must be added before
     * initMain runs.
     */
    private val initializationAdUnitIds = mutableListOf<String>()

    @Suppress("UNCHECKED_CAST")
    private fun getInternalProperty(
        key: String,
        map: Map<String?, Any?>
    ): com.applovin.impl.sdk.c.b_2<Boolean> {
        // A missing key and a value of another type both throw NullPointerException naming the
        // key.
        return map[key] as? com.applovin.impl.sdk.c.b_2<Boolean>
            ?: throw NullPointerException("Internal AppLovin property with key [$key] not found.")
    }

    /**
     * Returns the live list rather than a copy, so additions by callers are seen by initMain.
     */
    fun getInitializationAdUnitIds(): MutableList<String> {
        return initializationAdUnitIds
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun initSdkProperties(sdk: AppLovinSdk) {
        val map = getInternalPropertyMap()
        // A missing key throws here, before the debugger entry is set, and initMain catches and
        // logs it.
        mraProperty = getInternalProperty("mra", map)
        // Disable automatic start of the mediation debugger
        setInternalProperty(
            sdk,
            getInternalProperty("auto_init_mediation_debugger", map),
            false
        )
    }

    private fun <T> setInternalProperty(
        sdk: AppLovinSdk,
        property: com.applovin.impl.sdk.c.b_2<T>,
        value: T
    ) {
        sdk.a().BP().a(property, value)
    }

    fun reportAppLovinError(agent: MediationAgent, code: Int) {
        // Unmatched codes keep the number in the message; for example, -5 gives "UNSPECIFIED_ERROR
        // -5".
        when (code) {
            -1009, -1001 -> agent.onAdFailedToLoad(2)
            -900, -7 -> agent.onAdFailedToLoad(6)
            -800 -> agent.onAdFailedToLoad("Invalid response or wrong OS", 0)
            -22 -> agent.onAdFailedToLoad("Not initialized", 0)
            204 -> agent.onAdFailedToLoad(3)
            -202, -201, -200 -> agent.onAdFailedToLoad("Device memory may be out of space", 0)
            else -> agent.onAdFailedToLoad("UNSPECIFIED_ERROR $code", 0)
        }
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    private fun getInternalPropertyMap(): Map<String?, Any?> {
        com.applovin.impl.sdk.c.a_2.aJn.name.lowercase(Locale.ROOT)

        // Reads the private AppLovin property registry via reflection,
        // which depends on the internal layout of the AppLovin SDK.
        val mapRef = com.applovin.impl.sdk.c.b_2::class.java.getDeclaredField("b")
        mapRef.setAccessible(true)
        // Passing null reads the field as a static field.
        val mapObj = mapRef.get(null)
        mapRef.setAccessible(false)
        // A value that is not a Map throws NullPointerException with a field-mismatch message.
        @Suppress("UNCHECKED_CAST")
        return mapObj as? Map<String?, Any?>
            ?: throw NullPointerException("Internal AppLovin properties field name mismatch")
    }
}

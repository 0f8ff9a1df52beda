/*
 * Builds the JSON body of one bid request using OpenRTB field names (id, at, device, regs, cur,
 * tmax, imp with bidfloor). The values come from display metrics, Build fields, AdServices
 * targeting and privacy state, and CAS targeting options. The builder then passes itself to a
 * BiddingUnit as its BidRequest. sendRequest must come first: it stores the floor, clears the
 * unit's floor-applied flag, starts the timeout job and tags the unit with the request id, then
 * calls requestBid. The unit then calls the overridden builders, and getFloor sets the
 * floor-applied flag whenever it reads a positive floor.
 */
package com.velvovik.internal.bidding

import android.content.Context
import android.os.Build

import com.velvovik.internal.ErrorLog
import com.velvovik.internal.mediation.RequestTimeoutJob
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BiddingUnit
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import kotlin.math.floor

import org.json.JSONStringer

internal class BidRequestBuilder(
    private val context: Context,
    private val adSize: AdSize?
) : RequestTimeoutJob(), BidRequest {

    /**
     * One id per builder, reused for the top-level request, its single impression and the id
     * handed to the unit.
     */
    private val requestId = UUID.randomUUID().toString()

    /**
     * Floor in USD set by sendRequest. Until then it stays 0.0, which gives a bidfloor of 0 and
     * never marks the floor applied.
     */
    private var price = 0.0

    private val targeting = AdServices.targeting

    private fun addTargeting(stringer: JSONStringer) {
        val settings = CAS.targetingOptions

        // Codes 1 and 2 map to M and F; any other value writes no gender key.
        when (settings.gender) {
            1 -> stringer.key("gender").value("M")
            2 -> stringer.key("gender").value("F")
        }

        val age = settings.age
        if (age > 0) {
            try {
                // Estimated from the current year minus age, so an age of 30 gives the current
                // year minus 30, which can be off by one around the birthday.
                val year = Calendar.getInstance()[Calendar.YEAR] - age
                stringer.key("yob").value(year)
            } catch (t: Throwable) {
                ErrorLog.log(t, "Calculate User year of birth failed: ", "CAS.AI", t)
            }
        }
    }

    override fun addScreenSize(stringer: JSONStringer): JSONStringer {
        val metrics = context.resources.displayMetrics
        stringer.key("w").value(metrics.widthPixels)
        stringer.key("h").value(metrics.heightPixels)
        return stringer
    }

    override fun getAdSize() = adSize

    override fun getFormattedPrice(): String {
        // Rounds to at most two decimals with a dot separator regardless of device locale, e.g.
        // 1.239 gives "1.24" and 2.0 gives "2". Reading getFloor here also marks the floor
        // applied.
        val df = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
        return df.format(getFloor())
    }

    override fun addApp(id: String, publisherId: String, stringer: JSONStringer): JSONStringer {
        // The app object is left open on return, so the caller must end it.
        stringer.key("app").`object`()

        stringer.key("id").value(id)

        if (publisherId.isNotEmpty()) {
            stringer.key("publisher").`object`()
                .key("id").value(publisherId)
                .endObject()
        }

        addBundle(stringer)
        return stringer
    }

    override fun addImp(
        placementId: String,
        displayManager: String?,
        displayManagerVersion: String?,
        stringer: JSONStringer
    ): JSONStringer {

        // Opens the imp array and its one object without closing them; closeImp ends both.
        stringer.key("imp").array().`object`()

        stringer.key("id").value(requestId)

        stringer.key("tagid").value(placementId)

        if (displayManager != null)
            stringer.key("displaymanager").value(displayManager)

        if (displayManagerVersion != null)
            stringer.key("displaymanagerver").value(displayManagerVersion)

        addBidFloor(stringer)
        return stringer
    }

    override fun getFloor(): Double {
        // The unit comes from getUnit and may be null, in which case nothing is marked.
        if (price > 0.0)
            (getUnit() as BiddingUnit?)?.setFloorApplied(true)
        return price
    }

    override fun closeImp(stringer: JSONStringer): JSONStringer {
        return stringer.endObject().endArray()
    }

    override fun getContext() = context

    override fun buildRequest(maxTimeoutSeconds: Int): JSONStringer {
        // The top-level object is returned still open after the auction params, so whatever is
        // appended next lands inside it and the caller must end it.
        val stringer = JSONStringer().`object`()
        stringer.key("id").value(requestId)

        // A zero or negative timeout omits the at key.
        if (maxTimeoutSeconds > 0)
            stringer.key("at").value(maxTimeoutSeconds)

        stringer.key("device").`object`().let { addDevice(it).endObject() }

        stringer.key("regs").`object`().let { addRegs(it).endObject() }

        addAuctionParams(stringer)
        return stringer
    }

    override fun addUser(stringer: JSONStringer, vararg ext: Pair<String, Any?>): JSONStringer {
        // The user object stays open after its ext is closed, so the caller must end it.
        stringer.key("user").`object`()
        stringer.key("id").run {
            // The id falls back in order: the AdServices user id, the advertising id, the vendor
            // id, then the Android id MD5. If all of these are null, a JSON null is written.
            if (AdServices.userId.isNotEmpty())
                value(AdServices.userId)
            else {
                var id = targeting.advertisingId
                if (id == null) {
                    id = targeting.vendorId
                    if (id == null) {
                        id = targeting.androidIdMd5
                    }
                }
                value(id)
            }
        }

        addTargeting(stringer)

        stringer.key("ext").`object`().apply {
            // Consent is written only for the gdpr consent type and only when getConsent returns
            // non-null, as "1" or "0".
            if (AdServices.privacy.consentType == "gdpr") {
                AdServices.privacy.getConsent("")?.let { key("consent").value(if (it) "1" else "0") }
            }
            // Caller-supplied pairs are written as given into user.ext after the consent key.
            for (item in ext) key(item.first).value(item.second)
        }.endObject()

        return stringer
    }

    fun addBundle(stringer: JSONStringer): JSONStringer {
        val packageName = context.applicationContext.packageName
        stringer.key("bundle").value(packageName)
        targeting.storeUrl?.let {
            stringer.key("storeurl").value(it)
        }

        stringer.key("privacypolicy").value(1L)

        targeting.appName?.let {
            stringer.key("name").value(it)
        }
        targeting.appVersion?.let {
            stringer.key("ver").value(it)
        }
        return stringer
    }

    fun addAuctionParams(stringer: JSONStringer): JSONStringer {
        val currencies = stringer.key("cur").array()
        currencies.value("USD")
        currencies.endArray()

        stringer.key("tmax").value(2000L)

        if (AdServices.isTestMode())
            stringer.key("test").value(1L)

        // Each block list is written only when non-null; an empty list still produces an empty
        // array.
        targeting.blockedCategories?.let { blockedCategories ->
            val categories = stringer.key("bcat").array()
            for (id in blockedCategories)
                categories.value(id)
            categories.endArray()
        }

        targeting.blockedAdvertisers?.let { blockedAdvertisers ->
            val categories = stringer.key("badv").array()
            for (id in blockedAdvertisers)
                categories.value(id)
            categories.endArray()
        }

        targeting.blockedApps?.let { blockedApps ->
            val categories = stringer.key("bapp").array()
            for (id in blockedApps)
                categories.value(id)
            categories.endArray()
        }

        return stringer
    }

    fun addDevice(stringer: JSONStringer): JSONStringer {
        // Geo object
        stringer.key("geo").`object`().apply {

            // 0-Unkown, 2-country(geo.country), 1-GPS
            var type = 0
            // Type becomes 2 when only a country is known. A location sets 1 and overrides the
            // country because it is checked last. Type is omitted when neither is set.
            targeting.country?.let {
                key("country").value(it)
                type = 2
            }
            CAS.targetingOptions.location?.let { location ->
                key("lat").value(location.latitude)
                key("lon").value(location.longitude)
                key("accuracy").value(location.accuracy)
                type = 1
            }
            if (type > 0)
                key("type").value(type)
        }.endObject()

        stringer.key("ua").value(targeting.userAgent)

        // w/ "0" - Tracking allowed
        stringer.key("dnt").value(0L)

        // w/ "1" - limited ads tracking
        stringer.key("lmt").value(targeting.limitAdTracking)

        targeting.ipv4?.let {
            stringer.key("ip").value(it)
        }
        targeting.ipv6?.let {
            stringer.key("ipv6").value(it)
        }
        targeting.advertisingId?.let {
            stringer.key("ifa").value(it)
        }
        stringer.key("devicetype").value(targeting.deviceType)
        stringer.key("make").value(Build.MANUFACTURER)
        stringer.key("model").value(Build.MODEL)
        stringer.key("os").value("Android")
        stringer.key("osv").value(Build.VERSION.RELEASE)
        stringer.key("language").value(Locale.getDefault().language)
        stringer.key("carrier").value(targeting.carrier)
        stringer.key("connectiontype").value(AdServices.networkState.connectionType)

        // The Android id MD5 is sent only when the opt-out state is not 1.
        if (AdServices.privacy.optOutState != 1) {
            targeting.androidIdMd5?.let {
                stringer.key("dpidmd5").value(it)
            }
        }

        val metrics = context.resources.displayMetrics
        stringer.key("w").value(metrics.widthPixels)
        stringer.key("h").value(metrics.heightPixels)
        stringer.key("pxratio").value(metrics.density)
        stringer.key("ppi").value(metrics.densityDpi)

        // Extensions device
        stringer.key("ext").`object`().apply {
            targeting.vendorId?.let {
                key("ifv").value(it)
            }
        }.endObject()
        return stringer
    }

    fun addBidFloor(stringer: JSONStringer): JSONStringer {
        // The floor is truncated to cents rather than rounded, e.g. 1.239 becomes 1.23. Reading
        // getFloor here also marks a positive floor applied.
        stringer.key("bidfloor").value(floor(getFloor() * 100.0) / 100.0)
            .key("bidfloorcur").value("USD")
            .key("secure").value(targeting.secureRequest) // w/ "1" - https

        return stringer
    }

    fun addRegs(stringer: JSONStringer): JSONStringer {
        // w/ "1" - COPPA
        AdServices.privacy.getChildDirected("")?.let {
            stringer.key("coppa").value(if (it) 1L else 0L)
        }

        stringer.key("ext").`object`()
            .key("gdpr").value(if (AdServices.privacy.gdprApplies) 1L else 0L)
            .key("us_privacy").value(AdServices.privacy.getUsPrivacy(""))
            .endObject()

        return stringer
    }

    fun sendRequest(unit: BiddingUnit, price: Double) {
        // The price must be stored before requestBid so getFloor sees it. The flag is cleared
        // first so that only a floor read during this request sets it again.
        this.price = price
        unit.setFloorApplied(false)
        startRequest(unit)
        unit.setRequestId(requestId)
        unit.requestBid(this)
    }
}

package com.velvovik.mediation

import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.velvovik.internal.mediation.BidderListener

/**
 * One entry of a waterfall or an auction. statusCode: 0 ready, 1 no agent yet, 2 loading,
 * 30..39 failed with error type 0..9, 40 timed out, 51 format unsupported, 52 adapter not found,
 * 71 banned.
 */
abstract class MediationUnit(val placementId: String, info: MediationInfo?) : AdStatusHandler {

    constructor(placementId: String) : this(placementId, null)

    lateinit var networkInfo: MediationInfo
        protected set

    init {
        if (info != null) networkInfo = info
    }

    protected var price = 0.0

    override val cpm: Double
        get() = price

    var statusCode = 0
    var error = ""
    override var priceAccuracy = 0
    override var creativeIdentifier: String? = null

    private var currentManager: BidderListener? = null

    val manager: BidderListener?
        get() = currentManager

    fun setManager(value: BidderListener?) {
        currentManager = value
    }

    override val adType: AdType
        get() = currentManager?.getAdType() ?: AdType.None

    override val network: String
        get() = networkInfo.getNetwork()

    override val identifier: String
        get() = networkInfo.getIdentifier()

    private var requestAllowedAt = 0L

    open fun isRequestAllowed() = statusCode != 2 && System.currentTimeMillis() >= requestAllowedAt

    /** Keeps the unit out of requests for delaySeconds; a status of -1 leaves statusCode as is. */
    fun setErrorDelay(error: String, delaySeconds: Int, status: Int) {
        this.error = error
        requestAllowedAt = System.currentTimeMillis() + delaySeconds * 1000L
        if (status >= 0) statusCode = status
    }

    open fun beginRequest() {
        statusCode = 2
        error = ""
    }

    open fun onRequestSuccess() {
        statusCode = 0
        error = ""
        onRequestFinished(true)
    }

    /** errorType 0 internal, 2 network, 3 no fill, 6 invalid config; delayMillis -1 is 10 s. */
    fun onRequestFailed(message: String?, errorType: Int, delayMillis: Int) {
        statusCode = if (errorType in 0..9) 30 + errorType else 30
        error = message ?: ""
        requestAllowedAt = System.currentTimeMillis() + if (delayMillis < 0) 10000 else delayMillis
        onRequestFinished(false)
    }

    fun onRequestTimeout() {
        statusCode = 40
        error = "Timeout"
        onRequestFinished(false)
    }

    /** Tells whoever waits for this unit that its request ended. */
    protected open fun onRequestFinished(loaded: Boolean) {}

    override fun toString() = identifier
}

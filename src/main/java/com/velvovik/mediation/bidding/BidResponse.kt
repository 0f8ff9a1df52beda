package com.velvovik.mediation.bidding

/** A bid: price is the cpm offered. */
class BidResponse(
    val price: Double,
    val bidToken: String? = null,
    val bidId: String? = null,
    val currency: String? = null
)

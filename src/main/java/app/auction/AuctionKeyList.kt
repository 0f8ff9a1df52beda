package app.auction

/**
 * The list is read-only, and its three keys keep this order.
 */
class AuctionKeyList {
    /**
     * Keys collected for the auction payload; "md" is the metadata entry the reader decodes.
     */
    val keys = listOf(
        "asid",
        "lat",
        "md"
    )
}

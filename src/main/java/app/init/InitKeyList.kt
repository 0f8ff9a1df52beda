/*
 * Lists the four keys that InitDataReader requests, in this order.
 */
package app.init

class InitKeyList {
    val keys = listOf(
        "asid",
        "lat",
        "tca",
        "tcs"
    )
}

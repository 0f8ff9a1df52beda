/*
 * Holds the single key "asid" that EventsDataReader requests.
 */
package app.events

class AsidKeyList {
    val keys = listOf(
        "asid"
    )
}

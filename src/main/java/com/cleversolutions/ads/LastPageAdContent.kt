/*
 * A plain holder of an ad's headline, text, and its destination, image and icon URLs.
 */
package com.cleversolutions.ads

class LastPageAdContent(
    val headline: String,
    val adText: String,
    val destinationURL: String,
    val imageURL: String,
    val iconURL: String
)

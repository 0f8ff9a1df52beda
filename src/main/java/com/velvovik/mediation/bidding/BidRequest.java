/*
 * Builds an OpenRTB request as JSON through a JSONStringer. Each add method takes a stringer and
 * returns one, so the app, impression, screen and user sections can be written in turn, and
 * closeImp ends what addImp opened.
 */
package com.velvovik.mediation.bidding;

import android.content.Context;

import com.cleversolutions.ads.AdSize;

import org.json.JSONStringer;

import kotlin.Pair;

/** An OpenRTB request being built for one bidding unit. */
public interface BidRequest {
    Context getContext();

    AdSize getAdSize();

    double getFloor();

    String getFormattedPrice();

    JSONStringer buildRequest(int maxTimeoutSeconds);

    JSONStringer addApp(String id, String publisherId, JSONStringer stringer);

    JSONStringer addImp(String placementId, String displayManager, String displayManagerVersion, JSONStringer stringer);

    JSONStringer closeImp(JSONStringer stringer);

    JSONStringer addScreenSize(JSONStringer stringer);

    JSONStringer addUser(JSONStringer stringer, Pair<String, ?>... ext);
}

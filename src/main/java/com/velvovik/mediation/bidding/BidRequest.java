package com.velvovik.mediation.bidding;

import android.content.Context;

import com.cleversolutions.ads.AdSize;

import org.json.JSONStringer;

import kotlin.Pair;

/** An OpenRTB request being built for one bidding unit; the short names are what networks call. */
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

    default AdSize b() {
        return getAdSize();
    }

    default double f() {
        return getFloor();
    }

    default String c() {
        return getFormattedPrice();
    }

    default JSONStringer h(int maxTimeoutSeconds) {
        return buildRequest(maxTimeoutSeconds);
    }

    default JSONStringer d(String id, String publisherId, JSONStringer stringer) {
        return addApp(id, publisherId, stringer);
    }

    default JSONStringer e(String placementId, String displayManager, String displayManagerVersion, JSONStringer stringer) {
        return addImp(placementId, displayManager, displayManagerVersion, stringer);
    }

    default JSONStringer g(JSONStringer stringer) {
        return closeImp(stringer);
    }

    default JSONStringer a(JSONStringer stringer) {
        return addScreenSize(stringer);
    }

    default JSONStringer i(JSONStringer stringer) {
        return addUser(stringer);
    }
}

/*
 * Holds one network entry's placement, network info, price and request state, and drives that
 * state through a fixed cycle. beginRequest marks the unit as loading, then one of
 * onRequestSuccess, onRequestFailed or onRequestTimeout sets the final status and calls the
 * onRequestFinished hook that subclasses override. isRequestAllowed blocks new requests while one
 * is loading, and also until the time stamp that setErrorDelay or onRequestFailed pushes forward.
 * The ad type comes from the attached manager. The network name comes from the network info or,
 * when there is none, from the name given to the three-argument constructor.
 */
package com.velvovik.mediation;

import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdType;
import com.velvovik.internal.mediation.BidderListener;
import com.velvovik.internal.services.AdServices;

/**
 * One entry of a waterfall or an auction. statusCode: 0 ready, 1 no agent yet, 2 loading,
 * 30..39 failed with error type 0..9, 40 timed out, 51 format unsupported, 52 adapter not found,
 * 71 banned.
 */
public abstract class MediationUnit implements AdStatusHandler {
    private final String placementId;
    private MediationInfo networkInfo;
    private String ownNetwork;

    /**
     * Protected so that subclasses can set the bid or price; getCpm reports it, and it stays 0.0
     * until a subclass writes it.
     */
    protected double price = 0.0;

    private int statusCode = 0;
    private String error = "";
    private int priceAccuracy = 0;
    private String creativeIdentifier;
    private BidderListener currentManager;
    /**
     * A wall-clock time in milliseconds before which isRequestAllowed returns false; 0 lets a
     * request through at once.
     */
    private long requestAllowedAt = 0L;

    public MediationUnit(String placementId, MediationInfo info) {
        this.placementId = placementId;
        this.networkInfo = info;
    }

    public MediationUnit(String placementId) {
        // The cast picks the MediationInfo constructor, because a bare null would match both this
        // one and the String overload, and the call would not compile.
        this(placementId, (MediationInfo) null);
    }

    /** A unit that is not part of a network configuration and only knows its network's name. */
    public MediationUnit(String placementId, String network) {
        this(placementId, (MediationInfo) null);
        this.ownNetwork = network;
    }

    public String getPlacementId() {
        return placementId;
    }

    public MediationInfo getNetworkInfo() {
        return networkInfo;
    }

    protected void setNetworkInfo(MediationInfo info) {
        networkInfo = info;
    }

    public MediationPrivacy getPrivacySettings() {
        // The unit keeps no privacy state of its own and asks AdServices on every call.
        return AdServices.INSTANCE.getPrivacy();
    }

    @Override
    public double getCpm() {
        return price;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int value) {
        statusCode = value;
    }

    public String getError() {
        return error;
    }

    public void setError(String value) {
        error = value;
    }

    @Override
    public int getPriceAccuracy() {
        return priceAccuracy;
    }

    public void setPriceAccuracy(int value) {
        priceAccuracy = value;
    }

    @Override
    public String getCreativeIdentifier() {
        return creativeIdentifier;
    }

    public void setCreativeIdentifier(String value) {
        creativeIdentifier = value;
    }

    public BidderListener getManager() {
        return currentManager;
    }

    public void setManager(BidderListener value) {
        currentManager = value;
    }

    @Override
    public AdType getAdType() {
        // Without a manager, the type is AdType.None.
        return currentManager != null ? currentManager.getAdType() : AdType.None;
    }

    @Override
    public String getNetwork() {
        // The network info wins over ownNetwork; with neither set, the result is null.
        return networkInfo != null ? networkInfo.getNetwork() : ownNetwork;
    }

    @Override
    public String getIdentifier() {
        // This needs networkInfo to be set: a unit built with only a network name, or with null
        // info, throws NullPointerException here and in toString.
        return networkInfo.getIdentifier();
    }

    public boolean isRequestAllowed() {
        // Both conditions must hold. For example, after a 5-second error delay set at time t, this
        // returns false until t+5000, even though the status is no longer 2.
        return statusCode != 2 && System.currentTimeMillis() >= requestAllowedAt;
    }

    /** Keeps the unit out of requests for delaySeconds; a status of -1 leaves statusCode as is. */
    public final void setErrorDelay(String error, int delaySeconds, int status) {
        this.error = error;
        // The 1000L makes the multiplication use long arithmetic, so large delays do not overflow
        // int; for example, 30 becomes 30000 ms.
        requestAllowedAt = System.currentTimeMillis() + delaySeconds * 1000L;
        if (status >= 0) statusCode = status;
    }

    public void beginRequest() {
        // The retry time stamp is left as it is; only the status and error are reset.
        statusCode = 2;
        error = "";
    }

    public void onRequestSuccess() {
        statusCode = 0;
        error = "";
        onRequestFinished(true);
    }

    /** errorType 0 internal, 2 network, 3 no fill, 6 invalid config; delayMillis -1 is 10 s. */
    public final void onRequestFailed(String message, int errorType, int delayMillis) {
        // The error type is offset into the 30s, so type 3 gives 33; any value outside 0..9, such
        // as -1 or 12, falls back to 30.
        statusCode = errorType >= 0 && errorType <= 9 ? 30 + errorType : 30;
        error = message != null ? message : "";
        // For example, delayMillis -1 allows the next request 10000 ms from now, while 0 allows it
        // at once because status 30 is not the loading status.
        requestAllowedAt = System.currentTimeMillis() + (delayMillis < 0 ? 10000 : delayMillis);
        onRequestFinished(false);
    }

    public final void onRequestTimeout() {
        // A timeout sets no delay, so the unit may be requested again right away unless an earlier
        // delay is still pending.
        statusCode = 40;
        error = "Timeout";
        onRequestFinished(false);
    }

    /** Tells whoever waits for this unit that its request ended. */
    protected void onRequestFinished(boolean loaded) {
    }

    @Override
    public String toString() {
        // This inherits getIdentifier's need for networkInfo.
        return getIdentifier();
    }
}

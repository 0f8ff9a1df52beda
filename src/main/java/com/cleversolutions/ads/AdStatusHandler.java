package com.cleversolutions.ads;

/**
 * What is known about a shown ad: cpm is per thousand impressions, priceAccuracy 0 estimated,
 * 1 exact bid, 2 undisclosed.
 */
public interface AdStatusHandler {
    AdType getAdType();

    /**
     * A price per thousand, so one impression is worth cpm divided by 1000.
     */
    double getCpm();

    String getIdentifier();

    String getCreativeIdentifier();

    int getPriceAccuracy();

    String getNetwork();
}

/*
 * Declares the banner refresh and interstitial intervals, the sound, loading mode and fallback
 * settings, and a debug flag that can also be set. Test device ids default to an empty list.
 */
package com.cleversolutions.ads;

import java.util.Collection;
import java.util.Collections;

/**
 * Ad settings shared by every manager; intervals are in seconds.
 */
public interface AdsSettings {
    int getBannerRefreshInterval();

    int getInterstitialInterval();

    long g();

    boolean isMutedAdSounds();

    int getLoadingMode();

    boolean isInterstitialFallbackAllowed();

    boolean getDebugMode();

    void setDebugMode(boolean on);

    default Collection<String> getTestDeviceIDs() {
        return Collections.emptyList();
    }
}

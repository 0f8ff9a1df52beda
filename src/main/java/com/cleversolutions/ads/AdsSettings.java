package com.cleversolutions.ads;

import java.util.Collection;
import java.util.Collections;

/**
 * Ad settings shared by every manager: e banner refresh interval, f interstitial interval and
 * j mute ad sounds, in seconds where a time.
 */
public interface AdsSettings {
    int e();

    int f();

    long g();

    boolean j();

    int getLoadingMode();

    boolean isInterstitialFallbackAllowed();

    boolean getDebugMode();

    void setDebugMode(boolean on);

    default Collection<String> getTestDeviceIDs() {
        return Collections.emptyList();
    }
}

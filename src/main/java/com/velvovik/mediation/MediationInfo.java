package com.velvovik.mediation;

import com.cleversolutions.ads.AdSize;

/** One network entry of the configuration. */
public interface MediationInfo {
    String getNetwork();

    String getIdentifier();

    int getLevel();

    MediationSettings getSettings();

    void clearSettings();

    String createUnitName(String name, int adType, AdSize size, boolean forceMREC, boolean forceLeaderboard);

    /** Units below the priority of the current waterfall pass are skipped. */
    default int getPriority() {
        // By default the priority equals the level; override it to set them apart.
        return getLevel();
    }

    default void onCreateAgent() {
    }
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.common;

import android.location.Location;

import java.util.Map;

/** A full-screen ad's request: the ad unit it loads. */
public final class AdRequestConfiguration {
  private final String adUnitId;

  private AdRequestConfiguration(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public static final class Builder {
    private final String adUnitId;

    public Builder(String adUnitId) {
      this.adUnitId = adUnitId;
    }

    /**
     * Ignored here; the real SDK sends it with the request.
     */
    public Builder setAge(String age) {
      return this;
    }

    public Builder setGender(String gender) {
      return this;
    }

    public Builder setLocation(Location location) {
      return this;
    }

    public Builder setParameters(Map<String, String> parameters) {
      return this;
    }

    public AdRequestConfiguration build() {
      return new AdRequestConfiguration(adUnitId);
    }
  }
}

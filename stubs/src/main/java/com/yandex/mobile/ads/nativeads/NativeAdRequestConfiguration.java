// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.nativeads;

import android.location.Location;

/** A native ad's request: the ad unit it loads. */
public final class NativeAdRequestConfiguration {
  final String adUnitId;

  private NativeAdRequestConfiguration(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public static final class Builder {
    private final String adUnitId;

    public Builder(String adUnitId) {
      this.adUnitId = adUnitId;
    }

    public Builder setShouldLoadImagesAutomatically(boolean load) {
      return this;
    }

    public Builder setAge(String age) {
      return this;
    }

    public Builder setGender(String gender) {
      return this;
    }

    public Builder setLocation(Location location) {
      return this;
    }

    public NativeAdRequestConfiguration build() {
      return new NativeAdRequestConfiguration(adUnitId);
    }
  }
}

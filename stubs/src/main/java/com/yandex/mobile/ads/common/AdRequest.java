// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.common;

import android.location.Location;

import java.util.Map;

/** A banner's request; the stand-in serves every request alike, so it keeps nothing. */
public final class AdRequest {
  private AdRequest() {}

  public static final class Builder {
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

    public AdRequest build() {
      return new AdRequest();
    }
  }
}

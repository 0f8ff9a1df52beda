// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.common;

/** Why a loaded ad could not be shown. */
public final class AdError {
  private final String description;

  public AdError(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }
}

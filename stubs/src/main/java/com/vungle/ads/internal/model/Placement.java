// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads.internal.model;

/** A placement of the app's configuration: its ad type and whether it takes bids. */
public final class Placement {
  private final String type;
  private final boolean headerBidding;

  public Placement(String type, boolean headerBidding) {
    this.type = type;
    this.headerBidding = headerBidding;
  }

  public boolean isRewardedVideo() {
    return "rewarded".equals(type);
  }

  public boolean isInterstitial() {
    return "interstitial".equals(type);
  }

  public boolean isNative() {
    return "native".equals(type);
  }

  public boolean isMREC() {
    return "mrec".equals(type);
  }

  public boolean isBannerNonMREC() {
    return "banner".equals(type);
  }

  public boolean getHeaderBidding() {
    return headerBidding;
  }
}

// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.sdk;

public final class AppLovinAdSize {
  public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);
  public static final AppLovinAdSize LEADER = new AppLovinAdSize(90);
  public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1);

  private final int height;

  private AppLovinAdSize(int height) {
    this.height = height;
  }

  /** The height in dp; -1 for full screen. */
  public int getHeight() {
    return height;
  }
}

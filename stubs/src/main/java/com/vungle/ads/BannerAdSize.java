// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads;

/** A banner's size in dp. */
public enum BannerAdSize {
  BANNER(320, 50),
  BANNER_LEADERBOARD(728, 90),
  VUNGLE_MREC(300, 250);

  final int width;
  final int height;

  BannerAdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.banner;

import android.content.Context;

/** A banner's size in dp. */
public final class BannerAdSize {
  final int width;
  final int height;

  private BannerAdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** A banner as wide as given and at most as high as given. */
  public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
    return new BannerAdSize(width, maxHeight);
  }
}

// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
  public static final AdSize BANNER = new AdSize(320, 50);
  public static final AdSize LEADERBOARD = new AdSize(728, 90);
  public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

  final int width;
  final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    return new AdSize(width, Math.max(50, Math.min(90, width * 50 / 320)));
  }

  public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
    return new AdSize(width, maxHeight);
  }
}

// Stand-in for Unity Ads (com.unity3d), the client of an ad service that can't be had here.
package com.unity3d.services.banners;

public final class UnityBannerSize {
  public static final UnityBannerSize standard = new UnityBannerSize(320, 50);
  public static final UnityBannerSize leaderboard = new UnityBannerSize(728, 90);

  final int width;
  final int height;

  public UnityBannerSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}

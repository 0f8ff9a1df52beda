// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk;

public final class ISBannerSize {
  public static final ISBannerSize BANNER = new ISBannerSize(50);
  public static final ISBannerSize LARGE = new ISBannerSize(90);
  public static final ISBannerSize RECTANGLE = new ISBannerSize(250);

  private final int height;

  private ISBannerSize(int height) {
    this.height = height;
  }

  /** The height in dp. */
  public int getHeight() {
    return height;
  }
}

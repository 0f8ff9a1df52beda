// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads;

import android.content.Context;

/** A banner: loaded, it has a view that shows it. */
public final class BannerAd extends BaseAd {
  private final BannerAdSize size;
  private BannerView bannerView;

  public BannerAd(Context context, String placementId, BannerAdSize size) {
    super(context, placementId);
    this.size = size;
  }

  @Override
  void onLoaded() {
    bannerView = new BannerView(context, this, size);
  }

  public BannerView getBannerView() {
    return bannerView;
  }

  /** Ends the banner: its view is dropped and its listener hears no more. */
  public void finishAd() {
    adListener = null;
    bannerView = null;
  }
}

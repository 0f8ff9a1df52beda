// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads;

import android.content.Context;

/** An ad of one placement: a load answers its listener. */
public abstract class BaseAd {
  final Context context;
  final String placementId;
  BaseAdListener adListener;
  boolean loaded;
  private String creativeId;

  BaseAd(Context context, String placementId) {
    this.context = context;
    this.placementId = placementId;
  }

  public String getCreativeId() {
    return creativeId;
  }

  public void setAdListener(BaseAdListener listener) {
    adListener = listener;
  }

  /** Loads the ad, from a bid's markup when one is given. */
  public void load(String adMarkup) {
    // The markup is ignored here; Vungle loads the bid's ad from it.
    VungleAds.load(() -> {
      creativeId = "creative-" + placementId;
      loaded = true;
      onLoaded();
      if (adListener != null) adListener.onAdLoaded(this);
    }, error -> {
      if (adListener != null) adListener.onAdFailedToLoad(this, error);
    });
  }

  /** Readies what the loaded ad shows in. */
  void onLoaded() {}
}

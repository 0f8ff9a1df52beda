// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads;

import android.content.Context;

public final class RewardedAd extends BaseFullscreenAd {
  public RewardedAd(Context context, String placementId) {
    super(context, placementId);
  }

  /** The user the reward goes to. */
  public void setUserId(String userId) {}
}

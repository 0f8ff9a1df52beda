// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads;

import android.content.Context;

public final class InterstitialAd extends BaseFullscreenAd {
  public InterstitialAd(Context context, String placementId) {
    super(context, placementId);
  }
}

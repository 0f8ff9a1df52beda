// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads;

import android.content.Context;

/**
 * A full-screen ad. Played, it reports start and impression; the user then clicks it, earns the
 * reward where it is a rewarded ad, and closes it. It plays once.
 */
public abstract class BaseFullscreenAd extends BaseAd {
  private boolean played;

  BaseFullscreenAd(Context context, String placementId) {
    super(context, placementId);
  }

  public void play(Context context) {
    boolean playable = loaded && !played;
    played = true;
    VungleAds.post(() -> {
      BaseAdListener listener = adListener;
      if (listener == null) return;
      if (!playable) {
        listener.onAdFailedToPlay(this, new VungleError(1, "The ad is not loaded or has already played"));
        return;
      }
      // Every play here reports a click; Vungle reports one only when the user taps.
      listener.onAdStart(this);
      listener.onAdImpression(this);
      listener.onAdClicked(this);
      if (this instanceof RewardedAd && listener instanceof RewardedAdListener) {
        ((RewardedAdListener) listener).onAdRewarded(this);
      }
      listener.onAdEnd(this);
    });
  }
}

// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads;

public interface BaseAdListener {
  void onAdLoaded(BaseAd ad);

  void onAdStart(BaseAd ad);

  void onAdImpression(BaseAd ad);

  void onAdEnd(BaseAd ad);

  void onAdFailedToLoad(BaseAd ad, VungleError error);

  void onAdFailedToPlay(BaseAd ad, VungleError error);

  void onAdClicked(BaseAd ad);

  void onAdLeftApplication(BaseAd ad);
}

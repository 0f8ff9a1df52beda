// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.MobileAds;

/** Loads a rewarded ad and hands it to its load listener. */
public final class RewardedAdLoader {
  private RewardedAdLoadListener listener;

  public RewardedAdLoader(Context context) {}

  public void setAdLoadListener(RewardedAdLoadListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequestConfiguration configuration) {
    RewardedAdLoadListener listener = this.listener;
    MobileAds.load(() -> listener.onAdLoaded(new RewardedAd(configuration.getAdUnitId())),
        listener::onAdFailedToLoad);
  }
}

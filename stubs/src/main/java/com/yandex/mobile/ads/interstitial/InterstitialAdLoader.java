// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.MobileAds;

/** Loads an interstitial and hands it to its load listener. */
public final class InterstitialAdLoader {
  private InterstitialAdLoadListener listener;

  public InterstitialAdLoader(Context context) {}

  public void setAdLoadListener(InterstitialAdLoadListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequestConfiguration configuration) {
    InterstitialAdLoadListener listener = this.listener;
    MobileAds.load(() -> listener.onAdLoaded(new InterstitialAd(configuration.getAdUnitId())),
        listener::onAdFailedToLoad);
  }
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.common.MobileAds;

/** Loads a native ad and hands it to its load listener. */
public final class NativeAdLoader {
  private NativeAdLoadListener listener;

  public NativeAdLoader(Context context) {}

  public void setNativeAdLoadListener(NativeAdLoadListener listener) {
    this.listener = listener;
  }

  public void loadAd(NativeAdRequestConfiguration configuration) {
    NativeAdLoadListener listener = this.listener;
    MobileAds.load(() -> listener.onAdLoaded(new NativeAd(configuration.adUnitId)), listener::onAdFailedToLoad);
  }
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.MobileAds;

/**
 * A loaded interstitial. Shown, it reports shown and its impression with revenue; the user then
 * clicks it and closes it.
 */
public final class InterstitialAd {
  private final String adUnitId;
  private InterstitialAdEventListener listener;
  private boolean shown;

  InterstitialAd(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdEventListener(InterstitialAdEventListener listener) {
    this.listener = listener;
  }

  public void show(Activity activity) {
    boolean again = shown;
    shown = true;
    MobileAds.post(() -> {
      InterstitialAdEventListener listener = this.listener;
      if (listener == null) return;
      if (again || activity.isFinishing()) {
        listener.onAdFailedToShow(new AdError(again ? "The ad has already been shown" : "The activity is finishing"));
        return;
      }
      listener.onAdShown();
      listener.onAdImpression(MobileAds.impression(adUnitId));
      listener.onAdClicked();
      listener.onAdDismissed();
    });
  }
}

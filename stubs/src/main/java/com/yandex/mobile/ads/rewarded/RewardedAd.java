// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.MobileAds;

/**
 * A loaded rewarded ad. Shown, it reports shown and its impression with revenue; the user then
 * clicks it, earns the reward and closes it.
 */
public final class RewardedAd {
  private final String adUnitId;
  private RewardedAdEventListener listener;
  private boolean shown;

  RewardedAd(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdEventListener(RewardedAdEventListener listener) {
    this.listener = listener;
  }

  public void show(Activity activity) {
    boolean again = shown;
    shown = true;
    MobileAds.post(() -> {
      RewardedAdEventListener listener = this.listener;
      if (listener == null) return;
      if (again || activity.isFinishing()) {
        listener.onAdFailedToShow(new AdError(again ? "The ad has already been shown" : "The activity is finishing"));
        return;
      }
      listener.onAdShown();
      listener.onAdImpression(MobileAds.impression(adUnitId));
      listener.onAdClicked();
      listener.onRewarded(new Reward() {});
      listener.onAdDismissed();
    });
  }
}

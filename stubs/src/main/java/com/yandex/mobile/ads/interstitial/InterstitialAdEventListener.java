// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface InterstitialAdEventListener {
  void onAdShown();

  void onAdFailedToShow(AdError error);

  void onAdDismissed();

  void onAdClicked();

  void onAdImpression(ImpressionData impressionData);
}

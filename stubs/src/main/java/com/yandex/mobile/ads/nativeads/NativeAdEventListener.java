// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.ImpressionData;

public interface NativeAdEventListener {
  void onAdClicked();

  void onLeftApplication();

  void onReturnedToApplication();

  void onImpression(ImpressionData impressionData);
}

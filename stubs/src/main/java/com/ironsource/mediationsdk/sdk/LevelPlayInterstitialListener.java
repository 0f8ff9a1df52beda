// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface LevelPlayInterstitialListener {
  void onAdReady(AdInfo adInfo);

  void onAdLoadFailed(IronSourceError error);

  void onAdOpened(AdInfo adInfo);

  void onAdShowSucceeded(AdInfo adInfo);

  void onAdShowFailed(IronSourceError error, AdInfo adInfo);

  void onAdClicked(AdInfo adInfo);

  void onAdClosed(AdInfo adInfo);
}

// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface LevelPlayBannerListener {
  void onAdLoaded(AdInfo adInfo);

  void onAdLoadFailed(IronSourceError error);

  void onAdClicked(AdInfo adInfo);

  void onAdScreenPresented(AdInfo adInfo);

  void onAdScreenDismissed(AdInfo adInfo);

  void onAdLeftApplication(AdInfo adInfo);
}

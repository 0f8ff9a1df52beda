// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyBannerListener {
  void onBannerAdLoaded(String instanceId);

  void onBannerAdLoadFailed(String instanceId, IronSourceError error);

  void onBannerAdShown(String instanceId);

  void onBannerAdClicked(String instanceId);

  void onBannerAdLeftApplication(String instanceId);
}

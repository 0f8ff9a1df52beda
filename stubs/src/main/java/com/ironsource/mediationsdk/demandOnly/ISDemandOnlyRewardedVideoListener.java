// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyRewardedVideoListener {
  void onRewardedVideoAdLoadSuccess(String instanceId);

  void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error);

  void onRewardedVideoAdOpened(String instanceId);

  void onRewardedVideoAdClosed(String instanceId);

  void onRewardedVideoAdRewarded(String instanceId);

  void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);

  void onRewardedVideoAdClicked(String instanceId);
}

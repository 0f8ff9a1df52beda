// Stand-in for Pangle (com.bytedance.sdk.openadsdk.api), the client of an ad service that can't be had here.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdInteractionListener {
  void onAdShowed();

  void onAdClicked();

  void onAdDismissed();

  void onUserEarnedReward(PAGRewardItem item);

  void onUserEarnedRewardFail(int code, String message);
}

// Stand-in for Pangle (com.bytedance.sdk.openadsdk.api), the client of an ad service that can't be had here.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.Map;

/** A loaded rewarded ad. Shown, it reports shown; the user then clicks it, earns the reward and closes it. */
public final class PAGRewardedAd implements PangleAd, PAGClientBidding {
  private final Map<String, Object> mediaExtraInfo;
  private PAGRewardedAdInteractionListener listener;

  private PAGRewardedAd(String slotId) {
    mediaExtraInfo = PAGSdk.bidInfo(slotId);
  }

  public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
    PAGSdk.load(listener, () -> listener.onAdLoaded(new PAGRewardedAd(slotId)));
  }

  @Override
  public Map<String, Object> getMediaExtraInfo() {
    return mediaExtraInfo;
  }

  @Override
  public void win(Double auctionBidPrice) {}

  @Override
  public void loss(Double auctionPrice, String lossReason, String winBidder) {}

  public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
    this.listener = listener;
  }

  public void show(Activity activity) {
    // Pangle waits for the user; this stub clicks, rewards and dismisses at once.
    PAGSdk.post(() -> {
      PAGRewardedAdInteractionListener callback = listener;
      if (callback == null) return;
      callback.onAdShowed();
      callback.onAdClicked();
      callback.onUserEarnedReward(new PAGRewardItem());
      callback.onAdDismissed();
    });
  }
}

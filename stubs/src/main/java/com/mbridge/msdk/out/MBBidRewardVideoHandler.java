// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

/**
 * Loads a rewarded video from a bid token. Shown once, it reports shown; the user then clicks it,
 * watches it to the end, which earns the reward, and closes it.
 */
public class MBBidRewardVideoHandler {
  private final MBridgeIds ids;
  private RewardVideoListener listener;
  private String creativeId;
  private boolean ready;

  public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
    ids = new MBridgeIds(placementId, unitId);
  }

  public void setRewardVideoListener(RewardVideoListener listener) {
    this.listener = listener;
  }

  /**
   * Ignored here; Mintegral plays the video muted or not as asked.
   */
  public void playVideoMute(int mute) {}

  public void loadFromBid(String bidToken) {
    MBridgeSDK.loadFromBid(bidToken, () -> {
      creativeId = ids.getUnitId() + "_" + bidToken;
      ready = true;
      RewardVideoListener callback = listener;
      if (callback == null) return;
      callback.onLoadSuccess(ids);
      callback.onVideoLoadSuccess(ids);
    }, message -> {
      if (listener != null) listener.onVideoLoadFail(ids, message);
    });
  }

  public boolean isBidReady() {
    return ready;
  }

  public String getCreativeIdWithUnitId() {
    return creativeId;
  }

  public void showFromBid() {
    boolean wasReady = ready;
    ready = false;
    MBridgeSDK.post(() -> {
      RewardVideoListener callback = listener;
      if (callback == null) return;
      if (!wasReady) {
        callback.onShowFail(ids, "No ad is ready");
        return;
      }
      callback.onAdShow(ids);
      callback.onVideoAdClicked(ids);
      callback.onVideoComplete(ids);
      callback.onAdClose(ids, new RewardInfo(true));
    });
  }
}

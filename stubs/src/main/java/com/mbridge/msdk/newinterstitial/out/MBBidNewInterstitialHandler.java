// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Loads an interstitial from a bid token. Shown once, it reports shown; the user then clicks it,
 * watches it to the end and closes it.
 */
public class MBBidNewInterstitialHandler {
  private final MBridgeIds ids;
  private NewInterstitialListener listener;
  private String creativeId;
  private boolean ready;

  public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
    ids = new MBridgeIds(placementId, unitId);
  }

  public void setInterstitialVideoListener(NewInterstitialListener listener) {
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
      NewInterstitialListener callback = listener;
      if (callback == null) return;
      callback.onLoadCampaignSuccess(ids);
      callback.onResourceLoadSuccess(ids);
    }, message -> {
      if (listener != null) listener.onResourceLoadFail(ids, message);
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
      NewInterstitialListener callback = listener;
      if (callback == null) return;
      if (!wasReady) {
        callback.onShowFail(ids, "No ad is ready");
        return;
      }
      callback.onAdShow(ids);
      callback.onAdClicked(ids);
      callback.onVideoComplete(ids);
      callback.onAdClose(ids, new RewardInfo(true));
    });
  }
}

// Stand-in for Pangle (com.bytedance.sdk.openadsdk.api), the client of an ad service that can't be had here.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.Map;

/** A loaded interstitial. Shown, it reports shown; the user then clicks it and closes it. */
public final class PAGInterstitialAd implements PangleAd, PAGClientBidding {
  private final Map<String, Object> mediaExtraInfo;
  private PAGInterstitialAdInteractionListener listener;

  private PAGInterstitialAd(String slotId) {
    mediaExtraInfo = PAGSdk.bidInfo(slotId);
  }

  public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
    PAGSdk.load(listener, () -> listener.onAdLoaded(new PAGInterstitialAd(slotId)));
  }

  @Override
  public Map<String, Object> getMediaExtraInfo() {
    return mediaExtraInfo;
  }

  @Override
  public void win(Double auctionBidPrice) {}

  @Override
  public void loss(Double auctionPrice, String lossReason, String winBidder) {}

  public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
    this.listener = listener;
  }

  public void show(Activity activity) {
    // Pangle waits for the user; this stub reports show, click and dismiss at once.
    PAGSdk.post(() -> {
      PAGInterstitialAdInteractionListener callback = listener;
      if (callback == null) return;
      callback.onAdShowed();
      callback.onAdClicked();
      callback.onAdDismissed();
    });
  }
}

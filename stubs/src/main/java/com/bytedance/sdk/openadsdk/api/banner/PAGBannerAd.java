// Stand-in for Pangle (com.bytedance.sdk.openadsdk.api), the client of an ad service that can't be had here.
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.Map;

/** A loaded banner: its view reports the ad shown when attached to a window, and clicks on it. */
public final class PAGBannerAd implements PangleAd, PAGClientBidding {
  private final Map<String, Object> mediaExtraInfo;
  private final FrameLayout bannerView;
  private PAGBannerAdInteractionListener listener;

  private PAGBannerAd(String slotId, PAGBannerSize size) {
    mediaExtraInfo = PAGSdk.bidInfo(slotId);
    bannerView = new FrameLayout(PAGSdk.getContext()) {
      @Override
      protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onAdShowed();
      }
    };
    float density = bannerView.getResources().getDisplayMetrics().density;
    bannerView.setMinimumWidth((int) (size.width * density));
    bannerView.setMinimumHeight((int) (size.height * density));
    bannerView.setOnClickListener(v -> {
      if (listener != null) listener.onAdClicked();
    });
  }

  public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
    PAGSdk.load(listener, () -> listener.onAdLoaded(new PAGBannerAd(slotId, request.size)));
  }

  @Override
  public Map<String, Object> getMediaExtraInfo() {
    return mediaExtraInfo;
  }

  /**
   * These empty bodies drop the auction result, while Pangle's client-bidding calls report the win
   * or loss to its service.
   */
  @Override
  public void win(Double auctionBidPrice) {}

  @Override
  public void loss(Double auctionPrice, String lossReason, String winBidder) {}

  public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
    this.listener = listener;
  }

  public View getBannerView() {
    return bannerView;
  }

  public void destroy() {
    listener = null;
  }
}

// Stand-in for Pangle (com.bytedance.sdk.openadsdk.api), the client of an ad service that can't be had here.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A loaded native ad: registered, it reports shown once its container is on screen, and clicks on its views. */
public final class PAGNativeAd implements PangleAd, PAGClientBidding {
  private final Map<String, Object> mediaExtraInfo;
  private final PAGNativeAdData nativeAdData;

  private PAGNativeAd(String slotId) {
    mediaExtraInfo = PAGSdk.bidInfo(slotId);
    nativeAdData = new PAGNativeAdData(slotId);
  }

  public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
    PAGSdk.load(listener, () -> listener.onAdLoaded(new PAGNativeAd(slotId)));
  }

  @Override
  public Map<String, Object> getMediaExtraInfo() {
    return mediaExtraInfo;
  }

  @Override
  public void win(Double auctionBidPrice) {}

  @Override
  public void loss(Double auctionPrice, String lossReason, String winBidder) {}

  public PAGNativeAdData getNativeAdData() {
    return nativeAdData;
  }

  public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
      View dislikeView, PAGNativeAdInteractionListener listener) {
    for (List<View> views : Arrays.asList(clickViews, creativeViews)) {
      // Clicks go to the listener; dislikeView gets no handler in this stub.
      for (View view : views) view.setOnClickListener(v -> listener.onAdClicked());
    }
    PAGSdk.onceAttached(container, listener::onAdShowed);
  }
}

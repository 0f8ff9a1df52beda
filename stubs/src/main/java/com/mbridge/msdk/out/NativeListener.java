// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.out;

import java.util.List;

public final class NativeListener {
  private NativeListener() {}

  public interface NativeAdListener {
    void onAdLoaded(List<Campaign> campaigns, int count);

    void onAdLoadError(String message);

    void onAdClick(Campaign campaign);

    void onAdFramesLoaded(List<Campaign> campaigns);

    void onLoggingImpression(int count);
  }
}

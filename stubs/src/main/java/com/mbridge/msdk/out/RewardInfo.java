// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.out;

public class RewardInfo {
  private final boolean completeView;

  public RewardInfo(boolean completeView) {
    this.completeView = completeView;
  }

  public boolean isCompleteView() {
    return completeView;
  }
}

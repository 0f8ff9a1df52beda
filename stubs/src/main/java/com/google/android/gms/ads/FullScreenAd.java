// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * A loaded full-screen ad. Shown, it reports showed, impression and paid; the user then clicks
 * it, earns the reward where there is one, and closes it.
 */
public abstract class FullScreenAd {
  private final ResponseInfo responseInfo;
  private FullScreenContentCallback fullScreenContentCallback;
  private OnPaidEventListener onPaidEventListener;
  private boolean shown;

  protected FullScreenAd(String adUnitId) {
    responseInfo = new ResponseInfo(adUnitId);
  }

  public ResponseInfo getResponseInfo() {
    return responseInfo;
  }

  public FullScreenContentCallback getFullScreenContentCallback() {
    return fullScreenContentCallback;
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.fullScreenContentCallback = callback;
  }

  public OnPaidEventListener getOnPaidEventListener() {
    return onPaidEventListener;
  }

  public void setOnPaidEventListener(OnPaidEventListener listener) {
    this.onPaidEventListener = listener;
  }

  protected void present(Activity activity, Runnable reward) {
    boolean again = shown;
    shown = true;
    MobileAds.post(() -> {
      FullScreenContentCallback callback = fullScreenContentCallback;
      if (callback == null) return;
      if (again || activity.isFinishing()) {
        callback.onAdFailedToShowFullScreenContent(new AdError(again ? 1 : 4,
            again ? "The ad has already been shown." : "The activity is finishing."));
        return;
      }
      // Google Mobile Ads waits for the user; this stub clicks, rewards and dismisses at once.
      callback.onAdShowedFullScreenContent();
      callback.onAdImpression();
      MobileAds.pay(onPaidEventListener);
      callback.onAdClicked();
      if (reward != null) reward.run();
      callback.onAdDismissedFullScreenContent();
    });
  }
}

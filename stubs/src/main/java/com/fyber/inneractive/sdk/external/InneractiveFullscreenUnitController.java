// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

/**
 * Shows a full-screen ad: it reports its impression with data; the user then clicks it, earns the
 * reward where a rewarded listener is set, and closes it.
 */
public class InneractiveFullscreenUnitController extends InneractiveUnitController {
  private InneractiveFullscreenAdEventsListener listener;
  private InneractiveFullScreenAdRewardedListener rewardedListener;

  public void addContentController(InneractiveFullscreenVideoContentController controller) {}

  public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
    this.listener = listener;
  }

  public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
    rewardedListener = listener;
  }

  public void show(Activity activity) {
    InneractiveAdSpotManager.Spot spot = this.spot;
    ImpressionData data = spot == null ? null : spot.takeImpression();
    InneractiveAdManager.post(() -> {
      InneractiveFullscreenAdEventsListener listener = this.listener;
      if (listener == null) return;
      if (data == null || activity.isFinishing()) {
        listener.onAdEnteredErrorState(spot, new AdDisplayError(
            data == null ? "No ad to show" : "The activity is finishing"));
        return;
      }
      // The real SDK waits for the user; this stub clicks, rewards and dismisses at once.
      listener.onAdImpression(spot);
      if (listener instanceof InneractiveFullscreenAdEventsListenerWithImpressionData) {
        ((InneractiveFullscreenAdEventsListenerWithImpressionData) listener).onAdImpression(spot, data);
      }
      listener.onAdClicked(spot);
      if (rewardedListener != null) rewardedListener.onAdRewarded(spot);
      listener.onAdDismissed(spot);
    });
  }
}

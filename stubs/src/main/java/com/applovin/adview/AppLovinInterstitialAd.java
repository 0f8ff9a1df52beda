// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

/** Makes the dialogs that show loaded interstitials. */
public final class AppLovinInterstitialAd {
  private AppLovinInterstitialAd() {}

  public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
    return new AppLovinInterstitialAdDialog() {
      private AppLovinAdClickListener clickListener;
      private AppLovinAdDisplayListener displayListener;

      @Override
      public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
      }

      @Override
      public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
      }

      @Override
      public void showAndRender(AppLovinAd ad) {
        present(ad, displayListener, clickListener, null);
      }
    };
  }

  /** Shows a full-screen ad on the main looper: it is displayed, the user clicks it, earns the reward where there is one, and closes it. */
  static void present(AppLovinAd ad, AppLovinAdDisplayListener display, AppLovinAdClickListener click, Runnable reward) {
    // Nothing is drawn, and all callbacks run back to back. AppLovin calls adHidden only when the
    // user closes the ad.
    AppLovinSdk.post(() -> {
      if (display != null) display.adDisplayed(ad);
      // Every ad presented here reports a click. With AppLovin, a click comes only from the user.
      if (click != null) click.adClicked(ad);
      if (reward != null) reward.run();
      if (display != null) display.adHidden(ad);
    });
  }
}

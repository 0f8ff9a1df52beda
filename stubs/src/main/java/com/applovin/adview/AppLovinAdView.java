// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** A banner view: it shows the ad rendered into it, and a click on it is reported to its listener. */
public class AppLovinAdView extends FrameLayout {
  private AppLovinAdClickListener clickListener;
  private AppLovinAd ad;

  public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
    super(context);
    setMinimumHeight((int) (size.getHeight() * context.getResources().getDisplayMetrics().density));
    setOnClickListener(v -> {
      if (ad != null && clickListener != null) clickListener.adClicked(ad);
    });
  }

  public void setAdClickListener(AppLovinAdClickListener listener) {
    clickListener = listener;
  }

  public void renderAd(AppLovinAd ad) {
    this.ad = ad;
  }

  public void pause() {}

  public void resume() {}

  public void destroy() {
    ad = null;
    clickListener = null;
    removeAllViews();
  }
}

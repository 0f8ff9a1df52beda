// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public interface AppLovinInterstitialAdDialog {
  void setAdClickListener(AppLovinAdClickListener listener);

  void setAdDisplayListener(AppLovinAdDisplayListener listener);

  void showAndRender(AppLovinAd ad);
}

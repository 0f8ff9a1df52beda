// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
  void adReceived(AppLovinAd ad);

  void failedToReceiveAd(int errorCode);
}

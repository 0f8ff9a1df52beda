// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.sdk;

/** Loads an ad by size or by zone; the answer reaches the listener on the main looper. */
public final class AppLovinAdService {
  AppLovinAdService() {}

  public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
    AppLovinSdk.load(listener);
  }

  public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
    AppLovinSdk.load(listener);
  }
}

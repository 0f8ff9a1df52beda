// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
  void adClicked(AppLovinAd ad);
}

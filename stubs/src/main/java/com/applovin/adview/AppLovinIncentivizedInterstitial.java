// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

/** A rewarded ad of a zone (or the default one): preloaded once, shown once. */
public final class AppLovinIncentivizedInterstitial {
  private final String zoneId;
  private final AppLovinSdk sdk;
  private AppLovinAd ad;

  private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
    this.zoneId = zoneId;
    this.sdk = sdk;
  }

  public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
    return new AppLovinIncentivizedInterstitial(null, sdk);
  }

  public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
    return new AppLovinIncentivizedInterstitial(zoneId, sdk);
  }

  public void preload(AppLovinAdLoadListener listener) {
    AppLovinAdLoadListener keep = new AppLovinAdLoadListener() {
      @Override
      public void adReceived(AppLovinAd received) {
        ad = received;
        if (listener != null) listener.adReceived(received);
      }

      @Override
      public void failedToReceiveAd(int errorCode) {
        if (listener != null) listener.failedToReceiveAd(errorCode);
      }
    };
    if (zoneId == null) sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, keep);
    else sdk.getAdService().loadNextAdForZoneId(zoneId, keep);
  }

  public boolean isAdReadyToDisplay() {
    return ad != null;
  }

  public void show(Context context, AppLovinAdRewardListener rewardListener,
      AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
      AppLovinAdClickListener clickListener) {
    // AppLovin opens a full-screen ad and waits for the user. This stub instead passes the ad to
    // present, which reports it displayed, clicked, rewarded and hidden in one main-looper task.
    AppLovinAd shown = ad;
    if (shown == null) return;
    ad = null;
    AppLovinInterstitialAd.present(shown, displayListener, clickListener, rewardListener == null ? null
        : () -> rewardListener.userRewardVerified(shown, Collections.emptyMap()));
  }
}

// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

public final class InterstitialAd extends FullScreenAd {
  private InterstitialAd(String adUnitId) {
    super(adUnitId);
  }

  public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    MobileAds.load(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)), callback::onAdFailedToLoad);
  }

  public void show(Activity activity) {
    present(activity, null);
  }
}

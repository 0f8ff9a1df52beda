// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Loads a native ad and hands it to the loaded listener; a click on its view goes to the ad listener. */
public final class AdLoader {
  private final Builder builder;

  private AdLoader(Builder builder) {
    this.builder = builder;
  }

  public void loadAd(AdRequest request) {
    AdListener listener = builder.adListener;
    MobileAds.load(() -> builder.loadedListener.onNativeAdLoaded(
        new NativeAd(builder.context, builder.adUnitId, listener)), listener::onAdFailedToLoad);
  }

  public static final class Builder {
    private final Context context;
    private final String adUnitId;
    private NativeAd.OnNativeAdLoadedListener loadedListener;
    private AdListener adListener = new AdListener() {};

    public Builder(Context context, String adUnitId) {
      this.context = context;
      this.adUnitId = adUnitId;
    }

    public Builder withNativeAdOptions(NativeAdOptions options) {
      // Options are ignored here; Google Mobile Ads applies them to the loaded ad.
      return this;
    }

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      loadedListener = listener;
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      adListener = listener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(this);
    }
  }
}

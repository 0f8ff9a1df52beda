// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.MobileAds;

/** A banner view: a load fills it, it reports its impression when attached and a click on it. */
public final class BannerAdView extends FrameLayout {
  private String adUnitId;
  private BannerAdSize adSize;
  private BannerAdEventListener listener;
  private boolean loaded;

  public BannerAdView(Context context) {
    super(context);
    setOnClickListener(v -> {
      if (listener != null) listener.onAdClicked();
    });
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdSize(BannerAdSize adSize) {
    this.adSize = adSize;
  }

  public void setBannerAdEventListener(BannerAdEventListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    MobileAds.load(() -> {
      loaded = true;
      if (adSize != null) setMinimumHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
      if (listener != null) listener.onAdLoaded();
    }, error -> {
      if (listener != null) listener.onAdFailedToLoad(error);
    });
  }

  public void destroy() {
    listener = null;
    loaded = false;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Reports on every attach here; the real SDK counts one impression per loaded ad.
    if (loaded && listener != null) listener.onImpression(MobileAds.impression(adUnitId));
  }
}

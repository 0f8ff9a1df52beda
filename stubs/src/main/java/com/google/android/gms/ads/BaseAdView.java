// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view: a load fills it, and a click on it is reported to its listener. */
public abstract class BaseAdView extends FrameLayout {
  private AdSize adSize;
  private String adUnitId;
  private AdListener adListener = new AdListener() {};
  private OnPaidEventListener onPaidEventListener;
  private ResponseInfo responseInfo;
  private boolean paused;

  protected BaseAdView(Context context) {
    super(context);
    setOnClickListener(v -> adListener.onAdClicked());
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public AdListener getAdListener() {
    return adListener;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public OnPaidEventListener getOnPaidEventListener() {
    return onPaidEventListener;
  }

  public void setOnPaidEventListener(OnPaidEventListener listener) {
    this.onPaidEventListener = listener;
  }

  public ResponseInfo getResponseInfo() {
    return responseInfo;
  }

  /**
   * The request's keywords, extras and content URL are ignored in this stub, unlike Google Mobile
   * Ads, which sends them with the ad request.
   */
  public void loadAd(AdRequest request) {
    MobileAds.load(() -> {
      responseInfo = new ResponseInfo(adUnitId);
      if (adSize != null) setMinimumHeight(adSize.height);
      adListener.onAdLoaded();
    }, adListener::onAdFailedToLoad);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (responseInfo != null && !paused) {
      adListener.onAdImpression();
      MobileAds.pay(onPaidEventListener);
    }
  }

  public void pause() {
    paused = true;
  }

  public void resume() {
    paused = false;
  }
}

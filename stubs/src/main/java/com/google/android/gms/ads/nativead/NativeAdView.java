// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;

/** Binds a native ad to its asset views: a click on one reaches the ad, the impression pays. */
public class NativeAdView extends FrameLayout {
  private View headlineView, bodyView, callToActionView, iconView, advertiserView, storeView, priceView,
      starRatingView, imageView;
  private AdChoicesView adChoicesView;
  private MediaView mediaView;
  private NativeAd nativeAd;

  public NativeAdView(Context context) {
    super(context);
  }

  public View getHeadlineView() { return headlineView; }
  public void setHeadlineView(View view) { headlineView = view; }
  public View getBodyView() { return bodyView; }
  public void setBodyView(View view) { bodyView = view; }
  public View getCallToActionView() { return callToActionView; }
  public void setCallToActionView(View view) { callToActionView = view; }
  public View getIconView() { return iconView; }
  public void setIconView(View view) { iconView = view; }
  public View getAdvertiserView() { return advertiserView; }
  public void setAdvertiserView(View view) { advertiserView = view; }
  public View getStoreView() { return storeView; }
  public void setStoreView(View view) { storeView = view; }
  public View getPriceView() { return priceView; }
  public void setPriceView(View view) { priceView = view; }
  public View getStarRatingView() { return starRatingView; }
  public void setStarRatingView(View view) { starRatingView = view; }
  public View getImageView() { return imageView; }
  public void setImageView(View view) { imageView = view; }
  public AdChoicesView getAdChoicesView() { return adChoicesView; }
  public void setAdChoicesView(AdChoicesView view) { adChoicesView = view; }
  public MediaView getMediaView() { return mediaView; }
  public void setMediaView(MediaView view) { mediaView = view; }

  /**
   * Only the headline, body, call-to-action, icon, image and media views set before this call get
   * a click listener, which replaces their own; the real SDK tracks clicks on every registered
   * asset view.
   */
  public void setNativeAd(NativeAd ad) {
    nativeAd = ad;
    for (View view : new View[] {headlineView, bodyView, callToActionView, iconView, imageView, mediaView}) {
      if (view != null) view.setOnClickListener(v -> ad.onClick());
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Pays on every attach here, so re-attaching pays again; the real SDK reports one paid event
    // per impression.
    if (nativeAd != null) MobileAds.pay(nativeAd.getOnPaidEventListener());
  }
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.nativeads;

import android.view.View;

import com.yandex.mobile.ads.common.MobileAds;

/**
 * A loaded native ad. Bound to views, it reports a click on any of them, and its impression with
 * revenue once they are on screen.
 */
public final class NativeAd {
  private final String adUnitId;
  private final NativeAdAssets adAssets;
  private NativeAdEventListener listener;
  private boolean impressed;

  NativeAd(String adUnitId) {
    this.adUnitId = adUnitId;
    adAssets = new NativeAdAssets(adUnitId);
  }

  public NativeAdAssets getAdAssets() {
    return adAssets;
  }

  public void setNativeAdEventListener(NativeAdEventListener listener) {
    this.listener = listener;
  }

  public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
    if (binder.views.isEmpty()) throw new NativeAdException("No view to bind the ad to");
    for (View view : binder.views) {
      view.setOnClickListener(v -> {
        if (listener != null) listener.onAdClicked();
      });
    }
    View shown = binder.views.get(0);
    // Attachment alone counts as the impression here; the real SDK waits until the ad is visible.
    if (shown.isAttachedToWindow()) {
      MobileAds.post(this::onImpression);
    } else {
      shown.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          v.removeOnAttachStateChangeListener(this);
          onImpression();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {}
      });
    }
  }

  private void onImpression() {
    if (impressed || listener == null) return;
    impressed = true;
    listener.onImpression(MobileAds.impression(adUnitId));
  }
}

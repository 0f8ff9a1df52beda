// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A loaded banner's view: it reports start and impression once on screen, and a click on it. */
public final class BannerView extends RelativeLayout {
  private final BannerAd ad;
  private boolean impressed;

  BannerView(Context context, BannerAd ad, BannerAdSize size) {
    super(context);
    this.ad = ad;
    float density = getResources().getDisplayMetrics().density;
    setMinimumWidth(Math.round(size.width * density));
    setMinimumHeight(Math.round(size.height * density));
    setOnClickListener(v -> {
      if (ad.adListener != null) ad.adListener.onAdClicked(ad);
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    BaseAdListener listener = ad.adListener;
    if (impressed || listener == null) return;
    impressed = true;
    listener.onAdStart(ad);
    listener.onAdImpression(ad);
  }
}

// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad, its content named after its placement. Registered with views, it reports a click
 * on any of them, and its impression once they are on screen.
 */
public final class NativeAd extends BaseAd {
  private final List<View> clickableViews = new ArrayList<>();
  private boolean impressed;

  public NativeAd(Context context, String placementId) {
    super(context, placementId);
  }

  public void setAdOptionsPosition(int position) {}

  public String getAdTitle() {
    return "Title of " + placementId;
  }

  public String getAdBodyText() {
    return "Body of " + placementId;
  }

  public String getAdCallToActionText() {
    return "Install";
  }

  public String getAdSponsoredText() {
    return "Sponsor";
  }

  /** The icon's address; the stand-in fetches nothing, so there is none. */
  public String getAppIcon() {
    return "";
  }

  public Double getAdStarRating() {
    return 4.5;
  }

  public boolean canPlayAd() {
    return loaded;
  }

  /**
   * The media and icon views are left empty here; Vungle draws the ad's media and icon into them.
   */
  public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView,
      List<View> clickableViews) {
    for (View view : clickableViews) {
      view.setOnClickListener(v -> {
        if (adListener != null) adListener.onAdClicked(this);
      });
      this.clickableViews.add(view);
    }
    if (rootView.isAttachedToWindow()) {
      VungleAds.post(this::onImpression);
    } else {
      rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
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
    if (impressed || adListener == null) return;
    impressed = true;
    adListener.onAdImpression(this);
  }

  public void unregisterView() {
    for (View view : clickableViews) view.setOnClickListener(null);
    clickableViews.clear();
  }
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The views a native ad is bound to. */
public final class NativeAdViewBinder {
  final List<View> views;

  private NativeAdViewBinder(List<View> views) {
    this.views = views;
  }

  public static final class Builder {
    private final List<View> views = new ArrayList<>();

    /**
     * This stub ignores the container and keeps only the non-null views set below, whereas the
     * Yandex SDK's binder keeps the NativeAdView it is built with.
     */
    public Builder(NativeAdView nativeAdView) {}

    private Builder add(View view) {
      if (view != null) views.add(view);
      return this;
    }

    public Builder setTitleView(TextView view) { return add(view); }
    public Builder setBodyView(TextView view) { return add(view); }
    public Builder setCallToActionView(TextView view) { return add(view); }
    public Builder setIconView(ImageView view) { return add(view); }
    public Builder setMediaView(MediaView view) { return add(view); }
    public Builder setDomainView(TextView view) { return add(view); }
    public Builder setSponsoredView(TextView view) { return add(view); }
    public Builder setAgeView(TextView view) { return add(view); }
    public Builder setPriceView(TextView view) { return add(view); }
    public Builder setWarningView(TextView view) { return add(view); }
    public Builder setReviewCountView(TextView view) { return add(view); }
    public Builder setFeedbackView(ImageView view) { return add(view); }

    public NativeAdViewBinder build() {
      return new NativeAdViewBinder(new ArrayList<>(views));
    }
  }
}

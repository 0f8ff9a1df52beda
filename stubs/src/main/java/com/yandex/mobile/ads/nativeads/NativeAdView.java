// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The container a native ad is bound in. */
public class NativeAdView extends FrameLayout {
  public NativeAdView(Context context) {
    super(context);
  }

  /** Takes a copy of the other view's layout parameters, when it has any. */
  public void copyLayoutParams(View from) {
    ViewGroup.LayoutParams params = from.getLayoutParams();
    if (params != null) setLayoutParams(new ViewGroup.LayoutParams(params));
  }
}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/** The slot of a native ad's main image or video. */
public class MediaView extends FrameLayout {
  public MediaView(Context context) {
    super(context);
  }
}

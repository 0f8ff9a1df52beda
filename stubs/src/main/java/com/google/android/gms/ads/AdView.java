// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
  public AdView(Context context) {
    super(context);
  }

  public void destroy() {
    setAdListener(new AdListener() {});
    removeAllViews();
  }
}

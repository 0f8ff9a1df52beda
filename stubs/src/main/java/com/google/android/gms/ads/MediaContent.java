// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
  float getAspectRatio();

  boolean hasVideoContent();

  Drawable getMainImage();
}

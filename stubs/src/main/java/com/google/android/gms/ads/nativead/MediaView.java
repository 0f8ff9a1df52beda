// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

/** Shows a native ad's main image. */
public final class MediaView extends FrameLayout {
  public MediaView(Context context) {
    super(context);
  }

  public void setMediaContent(MediaContent content) {
    removeAllViews();
    ImageView image = new ImageView(getContext());
    // Only the main image is shown here, never video, unlike the SDK's MediaView.
    image.setImageDrawable(content.getMainImage());
    addView(image);
  }
}

// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.OnMBMediaViewListener;

/** Shows a campaign's big image. */
public class MBMediaView extends FrameLayout {
  public MBMediaView(Context context) {
    super(context);
  }

  /**
   * Ignored here; Mintegral turns the video's sound on or off.
   */
  public void setVideoSoundOnOff(boolean on) {}

  public void setNativeAd(Campaign campaign) {
    removeAllViews();
    ImageView image = new ImageView(getContext());
    image.setImageDrawable(campaign.getBigDrawable());
    addView(image);
  }

  public void setOnMediaViewListener(OnMBMediaViewListener listener) {}

  public void destory() {
    removeAllViews();
  }
}

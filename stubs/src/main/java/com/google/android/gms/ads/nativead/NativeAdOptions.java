// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
  public static final int ADCHOICES_TOP_RIGHT = 1;

  private NativeAdOptions() {}

  public static final class Builder {
    /**
     * Every option is ignored here, unlike the SDK.
     */
    public Builder setVideoOptions(VideoOptions options) {
      return this;
    }

    public Builder setAdChoicesPlacement(int placement) {
      return this;
    }

    public Builder setRequestMultipleImages(boolean multiple) {
      return this;
    }

    public NativeAdOptions build() {
      return new NativeAdOptions();
    }
  }
}

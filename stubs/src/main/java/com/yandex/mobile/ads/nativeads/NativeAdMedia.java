// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.nativeads;

/** A native ad's video; the stand-in's ads have none. */
public final class NativeAdMedia {
  private final float aspectRatio;

  NativeAdMedia(float aspectRatio) {
    this.aspectRatio = aspectRatio;
  }

  public float getAspectRatio() {
    return aspectRatio;
  }
}

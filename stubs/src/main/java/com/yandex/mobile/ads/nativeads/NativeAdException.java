// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.nativeads;

/** The ad could not be bound to the views given. */
public class NativeAdException extends Exception {
  public NativeAdException(String message) {
    super(message);
  }
}

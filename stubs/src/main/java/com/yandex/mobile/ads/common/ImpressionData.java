// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
  /** The impression as JSON. */
  String getRawData();
}

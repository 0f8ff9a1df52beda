// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

/** Answers loads on the main looper; a test may make the next load fail or set the impression revenue. */
public final class MobileAds {
  private static int nextLoadError = -1;
  /** What each impression pays, in USD (the "revenueUSD" of its raw data). */
  public static double revenueUSD = 0.001;

  /** The next load fails with this SDK error code. */
  public static void failNextLoad(int code) {
    nextLoadError = code;
  }

  /** Answers a load on the main looper: loaded, or failed with the code a test set. */
  public static void load(Runnable loaded, ErrorListener failed) {
    int error = nextLoadError;
    nextLoadError = -1;
    post(() -> {
      if (error < 0) loaded.run();
      else failed.onError(new AdRequestError(error, "Error code " + error));
    });
  }

  public static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  /** The data of one impression, carrying its revenue. */
  public static ImpressionData impression(String adUnitId) {
    String rawData = "{\"adUnitId\":\"" + adUnitId + "\",\"currency\":\"USD\",\"revenueUSD\":" + revenueUSD + "}";
    return () -> rawData;
  }

  public interface ErrorListener {
    void onError(AdRequestError error);
  }
}

// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Answers loads on the main looper; a test may make the next load fail or set the paid value. */
public final class MobileAds {
  private static int nextLoadError = -1;
  /** What each impression pays, in micros of USD. */
  public static long paidValueMicros = 1000;

  /** Starts the SDK; loads need nothing from it here. */
  public static void initialize(android.content.Context context) {}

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
      else failed.onError(new LoadAdError(error, "Error code " + error));
    });
  }

  static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  /** Reports an impression's revenue to the paid listener. */
  public static void pay(OnPaidEventListener listener) {
    if (listener != null) listener.onPaidEvent(new AdValue("USD", 3, paidValueMicros));
  }

  public interface ErrorListener {
    void onError(LoadAdError error);
  }
}

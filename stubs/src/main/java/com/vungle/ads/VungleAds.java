// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** Initializes at once and answers loads on the main looper; a test may make the next load fail. */
public final class VungleAds {
  private static int nextLoadError = -1;
  private static boolean initialized;

  private VungleAds() {}

  /** The next load fails with this SDK error code. */
  public static void failNextLoad(int code) {
    nextLoadError = code;
  }

  public static void init(Context context, String appId, InitializationListener listener) {
    // Always succeeds here, while the real SDK can report onError.
    initialized = true;
    post(listener::onSuccess);
  }

  public static boolean isInitialized() {
    return initialized;
  }

  /** A fresh token for a bid request, once the SDK is initialized. */
  public static String getBiddingToken(Context context) {
    return initialized ? UUID.randomUUID().toString() : null;
  }

  public static String getSdkVersion() {
    return "1.0.0";
  }

  /** Answers a load on the main looper: loaded, or failed with the code a test set. */
  static void load(Runnable loaded, ErrorListener failed) {
    int error = nextLoadError;
    nextLoadError = -1;
    post(() -> {
      if (error < 0) loaded.run();
      else failed.onError(new VungleError(error, "Error code " + error));
    });
  }

  static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  interface ErrorListener {
    void onError(VungleError error);
  }
}

// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Initializes at once and answers ad requests on the main looper; a test may make the next request
 * fail or set what an impression pays.
 */
public final class InneractiveAdManager {
  private static InneractiveErrorCode nextLoadError;
  private static boolean initialized;
  /** What each impression pays, in USD. */
  public static double bidPrice = 0.001;

  private InneractiveAdManager() {}

  /** The next ad request fails with this error. */
  public static void failNextLoad(InneractiveErrorCode code) {
    nextLoadError = code;
  }

  /** The error the next request fails with, or null when it succeeds. */
  static InneractiveErrorCode takeLoadError() {
    InneractiveErrorCode error = nextLoadError;
    nextLoadError = null;
    return error;
  }

  static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
    // Always succeeds here, with no check of the app ID; the real SDK can report failure.
    initialized = true;
    post(() -> listener.onFyberMarketplaceInitialized(
        OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY));
  }

  public static boolean wasInitialized() {
    return initialized;
  }

  public static void setMediationName(String name) {}

  public static void setMediationVersion(String version) {}

  public static void setUserParams(InneractiveUserConfig config) {}

  public static void setLogLevel(int level) {}

  public static void setUserId(String userId) {}

  public static void setGdprConsent(boolean consent) {}

  public static void setGdprConsentString(String consent) {}

  public static void setUSPrivacyString(String privacy) {}

  public static void currentAudienceIsAChild() {}

  public static void currentAudienceAppliesToCoppa() {}

  public static void setMuteVideo(boolean mute) {}
}

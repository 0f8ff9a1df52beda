// Stand-in for Unity Ads (com.unity3d), the client of an ad service that can't be had here.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.banners.BannerErrorCode;

import java.util.HashSet;
import java.util.Set;

/** Loads and shows placements, answering on the main looper; a test may make the next load fail. */
public final class UnityAds {
  private static final Set<String> loaded = new HashSet<>();
  private static UnityAdsLoadError nextLoadError;
  private static BannerErrorCode nextBannerLoadError;

  private UnityAds() {}

  /** Starts the SDK for a game; loads need nothing from it here. */
  public static void initialize(android.content.Context context, String gameId, boolean testMode) {}

  /** The next full-screen load fails with this error. */
  public static void failNextLoad(UnityAdsLoadError error) {
    nextLoadError = error;
  }

  /** The next banner load fails with this error. */
  public static void failNextLoad(BannerErrorCode error) {
    nextBannerLoadError = error;
  }

  /** Takes the banner load error a test set, if any. */
  public static BannerErrorCode takeBannerLoadError() {
    BannerErrorCode error = nextBannerLoadError;
    nextBannerLoadError = null;
    return error;
  }

  public static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
    UnityAdsLoadError error = nextLoadError;
    nextLoadError = null;
    post(() -> {
      if (error != null) {
        listener.onUnityAdsFailedToLoad(placementId, error, "Load failed: " + error);
      } else {
        loaded.add(placementId);
        listener.onUnityAdsAdLoaded(placementId);
      }
    });
  }

  /** Shows a loaded placement once: it starts, the user clicks it and watches it to the end. */
  public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
    boolean ready = loaded.remove(placementId);
    post(() -> {
      if (!ready) {
        listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
        return;
      }
      // Every show here reports a click and completion; Unity Ads reports a click only when the
      // user taps.
      listener.onUnityAdsShowStart(placementId);
      listener.onUnityAdsShowClick(placementId);
      listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    });
  }

  public enum UnityAdsLoadError {
    INITIALIZE_FAILED,
    INTERNAL_ERROR,
    INVALID_ARGUMENT,
    NO_FILL,
    TIMEOUT
  }

  public enum UnityAdsShowCompletionState {
    SKIPPED,
    COMPLETED
  }

  public enum UnityAdsShowError {
    NOT_READY,
    INTERNAL_ERROR,
    NO_CONNECTION,
    TIMEOUT
  }
}

// Stand-in for InMobi (com.inmobi), the client of an ad service that can't be had here.
package com.inmobi.sdk;

import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.InMobiAdRequestStatus;

/** Answers fetches and loads on the main looper; a test may make the next one fail or set the bid. */
public final class InMobiSdk {
  private static InMobiAdRequestStatus.StatusCode nextLoadError;
  /** What a fetched or loaded ad bids, in USD. */
  public static double bidPrice = 0.001;

  private InMobiSdk() {}

  /** The next fetch or load fails with this status. */
  public static void failNextLoad(InMobiAdRequestStatus.StatusCode code) {
    nextLoadError = code;
  }

  /** Answers a fetch or load on the main looper: loaded, or failed with the status a test set. */
  public static void load(Runnable loaded, FailureListener failed) {
    InMobiAdRequestStatus.StatusCode error = nextLoadError;
    nextLoadError = null;
    post(() -> {
      if (error == null) loaded.run();
      else failed.onFailed(new InMobiAdRequestStatus(error));
    });
  }

  public static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  public interface FailureListener {
    void onFailed(InMobiAdRequestStatus status);
  }
}

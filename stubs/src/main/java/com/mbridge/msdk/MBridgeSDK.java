// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the open bid tokens and answers bids and loads on the main looper: an ad loads only from a
 * token that a bid handed out and that no load or loss notice has used. A test may make the next
 * bid or load fail or set the bid price.
 */
public final class MBridgeSDK {
  private static final Set<String> openBids = new HashSet<>();
  private static String nextLoadError;
  /** What each bid offers, in USD. */
  public static double bidPrice = 1.0;

  private MBridgeSDK() {}

  /** The next bid or load fails with this SDK message. */
  public static void failNextLoad(String message) {
    nextLoadError = message;
  }

  /** The failure a test set for this bid or load, or null; it is used once. */
  public static String takeLoadError() {
    String error = nextLoadError;
    nextLoadError = null;
    return error;
  }

  public static void openBid(String bidToken) {
    openBids.add(bidToken);
  }

  public static void closeBid(String bidToken) {
    openBids.remove(bidToken);
  }

  /** Answers a load from a bid token on the main looper: loaded, or failed with a message. */
  public static void loadFromBid(String bidToken, Runnable loaded, ErrorListener failed) {
    String error = takeLoadError();
    if (error == null && !openBids.remove(bidToken)) error = "No open bid for token: " + bidToken;
    String message = error;
    post(() -> {
      if (message == null) loaded.run();
      else failed.onError(message);
    });
  }

  public static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  /** Runs the task on the main looper once the view is attached to a window. */
  public static void onceAttached(View view, Runnable task) {
    if (view.isAttachedToWindow()) {
      post(task);
      return;
    }
    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        task.run();
      }

      @Override
      public void onViewDetachedFromWindow(View v) {}
    });
  }

  public interface ErrorListener {
    void onError(String message);
  }
}

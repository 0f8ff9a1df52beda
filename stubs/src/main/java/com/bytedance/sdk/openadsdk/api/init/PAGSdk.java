// Stand-in for Pangle (com.bytedance.sdk.openadsdk.api), the client of an ad service that can't be had here.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the context that init hands it and answers loads on the main looper; a load before init
 * fails with code 10000. A test may make the next load fail or set the bid price.
 */
public final class PAGSdk {
  private static Context context;
  private static Integer nextLoadError;
  private static int adCount;
  /** What each loaded ad bids, in USD. */
  public static double bidPrice = 1.0;

  private PAGSdk() {}

  public static void init(Context context, PAGInitCallback callback) {
    PAGSdk.context = context.getApplicationContext();
    post(callback::success);
  }

  /** The next load fails with this SDK error code. */
  public static void failNextLoad(int code) {
    nextLoadError = code;
  }

  public static Context getContext() {
    return context;
  }

  /** Answers a load on the main looper: loaded, or failed with the code a test set. */
  public static void load(PAGLoadListener<?> listener, Runnable loaded) {
    Integer error = 10000;
    if (context != null) {
      error = nextLoadError;
      nextLoadError = null;
    }
    Integer code = error;
    post(() -> {
      if (code == null) loaded.run();
      else listener.onError(code, "Error code " + code);
    });
  }

  /** The extra info of a newly loaded ad: the bid price and a creative tag named after its slot. */
  public static Map<String, Object> bidInfo(String slotId) {
    Map<String, Object> info = new HashMap<>();
    info.put("price", bidPrice);
    info.put("tag_id", slotId + "#" + (++adCount));
    return info;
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

  public interface PAGInitCallback {
    void success();
  }
}

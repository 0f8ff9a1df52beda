// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;

/**
 * Keeps the context that initialize hands it and answers loads on the main looper; a load before
 * initialize fails with code 1000. A test may make the next load fail or set the bid price.
 */
public final class BigoAdSdk {
  private static Context context;
  private static Integer nextLoadError;
  /** What each loaded ad bids, in USD. */
  public static double bidPrice = 1.0;

  private BigoAdSdk() {}

  public static void initialize(Context context, InitListener listener) {
    BigoAdSdk.context = context.getApplicationContext();
    post(listener::onInitialized);
  }

  /** The next load fails with this SDK error code. */
  public static void failNextLoad(int code) {
    nextLoadError = code;
  }

  public static Context getContext() {
    return context;
  }

  /** Answers a load on the main looper: loaded, or failed with the code a test set. */
  public static void load(AdLoadListener<?> listener, Runnable loaded) {
    Integer error = 1000;
    if (context != null) {
      error = nextLoadError;
      nextLoadError = null;
    }
    Integer code = error;
    post(() -> {
      if (code == null) loaded.run();
      else listener.onError(new AdError(code, code == 1000 ? "SDK not initialized" : "Error code " + code));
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

  public interface InitListener {
    void onInitialized();
  }
}

// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.environment;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Holds the activity the SDK shows its ads in. */
public final class ContextProvider {
  private static final ContextProvider INSTANCE = new ContextProvider();
  private WeakReference<Activity> activity = new WeakReference<>(null);

  private ContextProvider() {}

  public static ContextProvider getInstance() {
    return INSTANCE;
  }

  public void updateActivity(Activity activity) {
    this.activity = new WeakReference<>(activity);
  }

  public Activity getCurrentActiveActivity() {
    return activity.get();
  }
}

// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.sdk.SdkCore;

import java.util.HashMap;
import java.util.Map;

/** One SDK per key: initialization and loads are answered on the main looper; a test may make the next load fail. */
public final class AppLovinSdk {
  public static final String VERSION = "12.1.0";

  private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();
  private static int nextLoadError;

  private final AppLovinSdkSettings settings;
  private final AppLovinTargetingData targetingData = new AppLovinTargetingData();
  private final AppLovinAdService adService = new AppLovinAdService();
  private final SdkCore core = new SdkCore();
  private String mediationProvider;
  private String userIdentifier;

  private AppLovinSdk(AppLovinSdkSettings settings) {
    this.settings = settings;
  }

  public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
    AppLovinSdk sdk = INSTANCES.get(sdkKey);
    if (sdk == null) {
      sdk = new AppLovinSdk(settings);
      INSTANCES.put(sdkKey, sdk);
    }
    return sdk;
  }

  /** The next load fails with this SDK error code (as failedToReceiveAd gets it). */
  public static void failNextLoad(int code) {
    nextLoadError = code;
  }

  /** Answers a load on the main looper: a new ad, or the error code a test set. */
  static void load(AppLovinAdLoadListener listener) {
    int error = nextLoadError;
    nextLoadError = 0;
    post(() -> {
      if (error == 0) listener.adReceived(new AppLovinAd() {});
      else listener.failedToReceiveAd(error);
    });
  }

  public static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  public String getMediationProvider() {
    return mediationProvider;
  }

  public void setMediationProvider(String mediationProvider) {
    this.mediationProvider = mediationProvider;
  }

  public void setPluginVersion(String pluginVersion) {}

  public String getUserIdentifier() {
    return userIdentifier;
  }

  public void setUserIdentifier(String userIdentifier) {
    this.userIdentifier = userIdentifier;
  }

  public AppLovinTargetingData getTargetingData() {
    return targetingData;
  }

  public AppLovinSdkSettings getSettings() {
    return settings;
  }

  public AppLovinAdService getAdService() {
    return adService;
  }

  public SdkCore a() {
    return core;
  }

  public void initializeSdk(SdkInitializationListener listener) {
    post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {}));
  }

  public interface SdkInitializationListener {
    void onSdkInitialized(AppLovinSdkConfiguration configuration);
  }
}

// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LevelPlay and demand-only ads: loads and shows are answered on the main looper through the
 * listener set last; a test may make the next load fail or set what an impression pays.
 */
public final class IronSource {
  /** What one impression pays in USD, as AdInfo and ImpressionData report it (0.001 is a CPM of 1). */
  public static double bidPrice = 0.001;

  private static int nextLoadError;
  private static final Map<AD_UNIT, WaterfallConfiguration> waterfalls = new EnumMap<>(AD_UNIT.class);
  private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
  private static LevelPlayInterstitialListener interstitialListener;
  private static LevelPlayRewardedVideoManualListener rewardedVideoListener;
  private static AdInfo interstitial;
  private static AdInfo rewardedVideo;
  private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
  private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;
  private static final Set<String> demandOnlyInterstitials = new HashSet<>();
  private static final Set<String> demandOnlyRewardedVideos = new HashSet<>();
  private static final Map<String, ISDemandOnlyBannerLayout> demandOnlyBanners = new HashMap<>();

  private IronSource() {}

  /** Starts the SDK for an app, showing in the given activity. */
  public static void init(Activity activity, String appKey) {
    // The app key is ignored in this stub and only the activity is kept, whereas the real SDK uses
    // the app key to initialize itself for that app.
    ContextProvider.getInstance().updateActivity(activity);
  }

  /** The next load fails with this SDK error code. */
  public static void failNextLoad(int code) {
    nextLoadError = code;
  }

  static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  /** The error the next load of the unit ends in: the code a test set, or no fill under the unit's floor. */
  static IronSourceError takeLoadError(AD_UNIT unit) {
    int code = nextLoadError;
    nextLoadError = 0;
    if (code != 0) return new IronSourceError(code, "Load failed with code " + code);
    WaterfallConfiguration waterfall = unit == null ? null : waterfalls.get(unit);
    if (waterfall != null && waterfall.floor != null && bidPrice * 1000 < waterfall.floor) {
      return new IronSourceError(509, "No ad pays the floor of " + waterfall.floor);
    }
    return null;
  }

  static AdInfo newAdInfo(AD_UNIT unit) {
    return new AdInfo(unit.name().toLowerCase(Locale.ROOT), "0", bidPrice);
  }

  /** Reports a shown ad's impression to every impression listener. */
  static void impression(AdInfo info) {
    for (ImpressionDataListener listener : impressionListeners) listener.onImpressionSuccess(new ImpressionData(info));
  }

  private static IronSourceError showError(boolean ready, Activity activity) {
    if (!ready) return new IronSourceError(509, "No ads to show");
    if (activity == null || activity.isFinishing()) return new IronSourceError(509, "No activity to show the ad in");
    return null;
  }

  public static void setWaterfallConfiguration(WaterfallConfiguration configuration, AD_UNIT unit) {
    waterfalls.put(unit, configuration);
  }

  public static void addImpressionDataListener(ImpressionDataListener listener) {
    if (!impressionListeners.contains(listener)) impressionListeners.add(listener);
  }

  public static void removeImpressionDataListener(ImpressionDataListener listener) {
    impressionListeners.remove(listener);
  }

  public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
    return new IronSourceBannerLayout(activity, size);
  }

  public static void loadBanner(IronSourceBannerLayout banner) {
    IronSourceError error = takeLoadError(AD_UNIT.BANNER);
    post(() -> banner.loaded(error == null ? newAdInfo(AD_UNIT.BANNER) : null, error));
  }

  public static void destroyBanner(IronSourceBannerLayout banner) {
    banner.destroy();
  }

  public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
    interstitialListener = listener;
  }

  public static void loadInterstitial() {
    IronSourceError error = takeLoadError(AD_UNIT.INTERSTITIAL);
    post(() -> {
      interstitial = error == null ? newAdInfo(AD_UNIT.INTERSTITIAL) : null;
      LevelPlayInterstitialListener listener = interstitialListener;
      if (listener == null) return;
      if (error == null) listener.onAdReady(interstitial);
      else listener.onAdLoadFailed(error);
    });
  }

  public static boolean isInterstitialReady() {
    return interstitial != null;
  }

  /** Shows the loaded interstitial once: opened, impression, click, close. */
  public static void showInterstitial(Activity activity) {
    AdInfo info = interstitial;
    interstitial = null;
    post(() -> {
      LevelPlayInterstitialListener listener = interstitialListener;
      if (listener == null) return;
      IronSourceError error = showError(info != null, activity);
      if (error != null) {
        listener.onAdShowFailed(error, info);
        return;
      }
      // In this stub every successful show reports a click right after the impression, with no
      // tap; the real SDK calls onAdClicked only when the user taps the ad.
      listener.onAdOpened(info);
      listener.onAdShowSucceeded(info);
      impression(info);
      listener.onAdClicked(info);
      listener.onAdClosed(info);
    });
  }

  public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
    rewardedVideoListener = listener;
  }

  public static void loadRewardedVideo() {
    IronSourceError error = takeLoadError(AD_UNIT.REWARDED_VIDEO);
    post(() -> {
      rewardedVideo = error == null ? newAdInfo(AD_UNIT.REWARDED_VIDEO) : null;
      LevelPlayRewardedVideoManualListener listener = rewardedVideoListener;
      if (listener == null) return;
      if (error == null) listener.onAdReady(rewardedVideo);
      else listener.onAdLoadFailed(error);
    });
  }

  public static boolean isRewardedVideoAvailable() {
    return rewardedVideo != null;
  }

  /** Shows the loaded rewarded video once: opened, impression, click, reward, close. */
  public static void showRewardedVideo(Activity activity) {
    AdInfo info = rewardedVideo;
    rewardedVideo = null;
    post(() -> {
      LevelPlayRewardedVideoManualListener listener = rewardedVideoListener;
      if (listener == null) return;
      IronSourceError error = showError(info != null, activity);
      if (error != null) {
        listener.onAdShowFailed(error, info);
        return;
      }
      // In this stub each successful show reports both a click and a reward at once; the real SDK
      // reports a click only on a tap, and the reward only once the user has earned it by
      // watching.
      Placement placement = new Placement();
      listener.onAdOpened(info);
      impression(info);
      listener.onAdClicked(placement, info);
      listener.onAdRewarded(placement, info);
      listener.onAdClosed(info);
    });
  }

  public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
    return new ISDemandOnlyBannerLayout(activity, size);
  }

  public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout banner, String instanceId) {
    IronSourceError error = takeLoadError(null);
    demandOnlyBanners.put(instanceId, banner);
    post(() -> banner.loaded(instanceId, error));
  }

  public static void destroyISDemandOnlyBanner(String instanceId) {
    ISDemandOnlyBannerLayout banner = demandOnlyBanners.remove(instanceId);
    if (banner != null) banner.destroy();
  }

  public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
    demandOnlyInterstitialListener = listener;
  }

  public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
    return demandOnlyInterstitials.contains(instanceId);
  }

  public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
    IronSourceError error = takeLoadError(null);
    post(() -> {
      if (error == null) demandOnlyInterstitials.add(instanceId);
      ISDemandOnlyInterstitialListener listener = demandOnlyInterstitialListener;
      if (listener == null) return;
      if (error == null) listener.onInterstitialAdReady(instanceId);
      else listener.onInterstitialAdLoadFailed(instanceId, error);
    });
  }

  /** Shows the instance's interstitial once, in the activity ContextProvider holds: opened, click, close. */
  public static void showISDemandOnlyInterstitial(String instanceId) {
    boolean ready = demandOnlyInterstitials.remove(instanceId);
    Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
    post(() -> {
      ISDemandOnlyInterstitialListener listener = demandOnlyInterstitialListener;
      if (listener == null) return;
      IronSourceError error = showError(ready, activity);
      if (error != null) {
        listener.onInterstitialAdShowFailed(instanceId, error);
        return;
      }
      // This stub also reports a click on every successful demand-only show, whereas the real SDK
      // waits for the user to tap.
      listener.onInterstitialAdOpened(instanceId);
      listener.onInterstitialAdClicked(instanceId);
      listener.onInterstitialAdClosed(instanceId);
    });
  }

  public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
    demandOnlyRewardedVideoListener = listener;
  }

  public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
    return demandOnlyRewardedVideos.contains(instanceId);
  }

  public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
    IronSourceError error = takeLoadError(null);
    post(() -> {
      if (error == null) demandOnlyRewardedVideos.add(instanceId);
      ISDemandOnlyRewardedVideoListener listener = demandOnlyRewardedVideoListener;
      if (listener == null) return;
      if (error == null) listener.onRewardedVideoAdLoadSuccess(instanceId);
      else listener.onRewardedVideoAdLoadFailed(instanceId, error);
    });
  }

  /** Shows the instance's rewarded video once, in the activity ContextProvider holds: opened, click, reward, close. */
  public static void showISDemandOnlyRewardedVideo(String instanceId) {
    boolean ready = demandOnlyRewardedVideos.remove(instanceId);
    Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
    post(() -> {
      ISDemandOnlyRewardedVideoListener listener = demandOnlyRewardedVideoListener;
      if (listener == null) return;
      IronSourceError error = showError(ready, activity);
      if (error != null) {
        listener.onRewardedVideoAdShowFailed(instanceId, error);
        return;
      }
      // The reward here is reported on every successful show, whereas the real SDK grants it only
      // once the user has earned it by watching the video.
      listener.onRewardedVideoAdOpened(instanceId);
      listener.onRewardedVideoAdClicked(instanceId);
      listener.onRewardedVideoAdRewarded(instanceId);
      listener.onRewardedVideoAdClosed(instanceId);
    });
  }

  public enum AD_UNIT {
    BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO,
    NATIVE_AD
  }
}

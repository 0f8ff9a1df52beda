// Stand-in for InMobi (com.inmobi), the client of an ad service that can't be had here.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * An interstitial. Shown, it reports displayed and its impression; the user then clicks it, earns
 * the reward and closes it. A loaded ad shows once.
 */
public final class InMobiInterstitial {
  private final long placementId;
  private final InterstitialAdEventListener listener;
  private AdMetaInfo fetched;
  private AdMetaInfo loaded;

  private final PreloadManager preloadManager = new PreloadManager() {
    @Override
    public void preload() {
      InMobiSdk.load(() -> {
        fetched = new AdMetaInfo("creative-" + placementId, InMobiSdk.bidPrice);
        listener.onAdFetchSuccessful(InMobiInterstitial.this, fetched);
      }, status -> listener.onAdFetchFailed(InMobiInterstitial.this, status));
    }

    @Override
    public void load() {
      AdMetaInfo info = fetched;
      fetched = null;
      if (info == null) InMobiInterstitial.this.load();
      else InMobiSdk.post(() -> onLoaded(info));
    }
  };

  public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
    this.placementId = placementId;
    this.listener = listener;
  }

  public void setExtras(Map<String, String> extras) {}

  public PreloadManager getPreloadManager() {
    return preloadManager;
  }

  public void load() {
    InMobiSdk.load(() -> onLoaded(new AdMetaInfo("creative-" + placementId, InMobiSdk.bidPrice)),
        status -> listener.onAdLoadFailed(this, status));
  }

  private void onLoaded(AdMetaInfo info) {
    loaded = info;
    listener.onAdLoadSucceeded(this, info);
  }

  public boolean isReady() {
    return loaded != null;
  }

  public void show() {
    AdMetaInfo info = loaded;
    loaded = null;
    InMobiSdk.post(() -> {
      if (info == null) {
        listener.onAdDisplayFailed(this);
        return;
      }
      Map<Object, Object> params = new HashMap<>();
      listener.onAdDisplayed(this, info);
      listener.onAdImpression(this);
      // Here every show reports a click and unlocks rewards with an empty map; the real SDK does
      // so only on a tap and for rewarded placements.
      listener.onAdClicked(this, params);
      listener.onRewardsUnlocked(this, params);
      listener.onAdDismissed(this);
    });
  }
}

// Stand-in for InMobi (com.inmobi), the client of an ad service that can't be had here.
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

/** A banner view: a load fills it, it reports its impression when attached and a click on it. */
public class InMobiBanner extends RelativeLayout {
  private final long placementId;
  private BannerAdEventListener listener = new BannerAdEventListener() {};
  private AdMetaInfo fetched;
  private AdMetaInfo loaded;
  private boolean impressed;

  private final PreloadManager preloadManager = new PreloadManager() {
    @Override
    public void preload() {
      InMobiSdk.load(() -> {
        fetched = new AdMetaInfo("creative-" + placementId, InMobiSdk.bidPrice);
        listener.onAdFetchSuccessful(InMobiBanner.this, fetched);
      }, status -> listener.onAdFetchFailed(InMobiBanner.this, status));
    }

    @Override
    public void load() {
      AdMetaInfo info = fetched;
      fetched = null;
      if (info == null) InMobiBanner.this.load();
      else InMobiSdk.post(() -> onLoaded(info));
    }
  };

  public InMobiBanner(Context context, long placementId) {
    super(context);
    this.placementId = placementId;
    setOnClickListener(v -> {
      if (loaded != null) listener.onAdClicked(this, new HashMap<>());
    });
  }

  /**
   * Ignored here, though the real banner sends these extras with its requests.
   */
  public void setExtras(Map<String, String> extras) {}

  /**
   * Ignored: this banner never refreshes by itself, while the real banner refreshes on its own
   * unless this turns it off.
   */
  public void setEnableAutoRefresh(boolean enabled) {}

  public void setAnimationType(AnimationType type) {}

  public void setListener(BannerAdEventListener listener) {
    this.listener = listener;
  }

  public PreloadManager getPreloadManager() {
    return preloadManager;
  }

  public void load() {
    InMobiSdk.load(() -> onLoaded(new AdMetaInfo("creative-" + placementId, InMobiSdk.bidPrice)),
        status -> listener.onAdLoadFailed(this, status));
  }

  private void onLoaded(AdMetaInfo info) {
    loaded = info;
    impressed = false;
    listener.onAdLoadSucceeded(this, info);
    if (isAttachedToWindow()) onImpression();
  }

  private void onImpression() {
    if (loaded == null || impressed) return;
    impressed = true;
    listener.onAdImpression(this);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    onImpression();
  }

  public void destroy() {
    listener = new BannerAdEventListener() {};
    loaded = null;
    fetched = null;
  }

  public enum AnimationType {
    ANIMATION_OFF
  }
}

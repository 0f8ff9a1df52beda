// Stand-in for Unity Ads (com.unity3d), the client of an ad service that can't be had here.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

/** A banner of a placement: a load fills it, it reports shown once per load when attached, and a click on it. */
public class BannerView extends FrameLayout {
  private IListener listener;
  private boolean loaded;
  private boolean shown;

  /**
   * The placement is never used here; Unity Ads loads the banner for it.
   */
  public BannerView(Activity activity, String placementId, UnityBannerSize size) {
    super(activity);
    setMinimumHeight((int) (size.height * activity.getResources().getDisplayMetrics().density));
    setOnClickListener(v -> {
      if (loaded && listener != null) listener.onBannerClick(this);
    });
  }

  public IListener getListener() {
    return listener;
  }

  public void setListener(IListener listener) {
    this.listener = listener;
  }

  public void load(UnityAdsLoadOptions options) {
    BannerErrorCode error = UnityAds.takeBannerLoadError();
    UnityAds.post(() -> {
      if (listener == null) return;
      if (error != null) {
        listener.onBannerFailedToLoad(this, new BannerErrorInfo("Banner load failed: " + error, error));
      } else {
        loaded = true;
        shown = false;
        listener.onBannerLoaded(this);
        if (isAttachedToWindow()) reportShown();
      }
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (loaded) reportShown();
  }

  private void reportShown() {
    if (shown || listener == null) return;
    shown = true;
    listener.onBannerShown(this);
  }

  public void destroy() {
    loaded = false;
    listener = null;
    removeAllViews();
  }

  public interface IListener {
    void onBannerLoaded(BannerView banner);

    void onBannerShown(BannerView banner);

    void onBannerClick(BannerView banner);

    void onBannerFailedToLoad(BannerView banner, BannerErrorInfo errorInfo);

    void onBannerLeftApplication(BannerView banner);
  }
}

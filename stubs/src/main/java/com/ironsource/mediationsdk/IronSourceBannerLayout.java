// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/** A LevelPlay banner: a load fills it, it reports its impression once per load when attached, and a click on it. */
public class IronSourceBannerLayout extends FrameLayout {
  private LevelPlayBannerListener listener;
  private AdInfo adInfo;
  private boolean destroyed;
  private boolean shown;

  IronSourceBannerLayout(Activity activity, ISBannerSize size) {
    super(activity);
    setMinimumHeight((int) (size.getHeight() * activity.getResources().getDisplayMetrics().density));
    setOnClickListener(v -> {
      if (adInfo != null && listener != null) listener.onAdClicked(adInfo);
    });
  }

  public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
    this.listener = listener;
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  void loaded(AdInfo info, IronSourceError error) {
    if (destroyed || listener == null) return;
    if (error != null) {
      listener.onAdLoadFailed(error);
      return;
    }
    adInfo = info;
    shown = false;
    listener.onAdLoaded(info);
    if (isAttachedToWindow()) reportShown();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    reportShown();
  }

  private void reportShown() {
    if (adInfo == null || shown) return;
    shown = true;
    IronSource.impression(adInfo);
  }

  void destroy() {
    destroyed = true;
    adInfo = null;
    listener = null;
    removeAllViews();
  }
}

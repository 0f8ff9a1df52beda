// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.logger.IronSourceError;

/** A demand-only banner: a load puts the ad's view in it, it reports shown once per load when attached, and a click on it. */
public class ISDemandOnlyBannerLayout extends FrameLayout {
  private ISDemandOnlyBannerListener listener;
  private String instanceId;
  private View bannerView;
  private boolean destroyed;
  private boolean shown;

  public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
    super(activity);
    setMinimumHeight((int) (size.getHeight() * activity.getResources().getDisplayMetrics().density));
    setOnClickListener(v -> {
      if (bannerView != null && listener != null) listener.onBannerAdClicked(instanceId);
    });
  }

  public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
    this.listener = listener;
  }

  public View getBannerView() {
    return bannerView;
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  /** Answers the load of an instance: the ad's view fills the banner, or the failure is reported. */
  public void loaded(String instanceId, IronSourceError error) {
    if (destroyed || listener == null) return;
    if (error != null) {
      listener.onBannerAdLoadFailed(instanceId, error);
      return;
    }
    this.instanceId = instanceId;
    removeAllViews();
    // An empty View in this stub; IronSource shows the ad's content here.
    bannerView = new View(getContext());
    addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    shown = false;
    listener.onBannerAdLoaded(instanceId);
    if (isAttachedToWindow()) reportShown();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    reportShown();
  }

  private void reportShown() {
    if (bannerView == null || shown || listener == null) return;
    shown = true;
    listener.onBannerAdShown(instanceId);
  }

  public void destroy() {
    destroyed = true;
    bannerView = null;
    listener = null;
    removeAllViews();
  }
}

// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import com.mbridge.msdk.MBridgeSDK;

/** A banner loaded from a bid token: it logs an impression when attached to a window, and clicks on it. */
public class MBBannerView extends FrameLayout {
  private MBridgeIds ids;
  private BannerAdListener listener;
  private String creativeId;

  public MBBannerView(Context context) {
    super(context);
    setOnClickListener(v -> {
      if (listener != null && creativeId != null) listener.onClick(ids);
    });
  }

  public void init(BannerSize size, String placementId, String unitId) {
    ids = new MBridgeIds(placementId, unitId);
  }

  /**
   * Ignored here; Mintegral reloads the banner at this interval.
   */
  public void setRefreshTime(int seconds) {}

  public void setAllowShowCloseBtn(boolean allow) {}

  public void setBannerAdListener(BannerAdListener listener) {
    this.listener = listener;
  }

  public void loadFromBid(String bidToken) {
    MBridgeSDK.loadFromBid(bidToken, () -> {
      creativeId = ids.getUnitId() + "_" + bidToken;
      if (listener != null) listener.onLoadSuccessed(ids);
    }, message -> {
      if (listener != null) listener.onLoadFailed(ids, message);
    });
  }

  public String getCreativeIdWithUnitId() {
    return creativeId;
  }

  public void release() {
    listener = null;
    creativeId = null;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (listener != null && creativeId != null) listener.onLogImpression(ids);
  }
}

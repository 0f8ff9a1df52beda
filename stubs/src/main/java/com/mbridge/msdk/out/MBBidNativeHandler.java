// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads "ad_num" native campaigns from a bid token. A registered view logs an impression once it
 * is on screen, and clicks on its clickable views reach the listener.
 */
public class MBBidNativeHandler {
  private final String unitId;
  private final int adCount;
  private NativeListener.NativeAdListener listener;
  private String creativeId;

  public MBBidNativeHandler(Map<String, Object> properties, Context context) {
    unitId = (String) properties.get("unitId");
    Object count = properties.get("ad_num");
    adCount = count instanceof Integer ? (Integer) count : 1;
  }

  public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
    Map<String, Object> properties = new HashMap<>();
    properties.put("placementId", placementId);
    properties.put("unitId", unitId);
    return properties;
  }

  public void setAdListener(NativeListener.NativeAdListener listener) {
    this.listener = listener;
  }

  public void bidLoad(String bidToken) {
    MBridgeSDK.loadFromBid(bidToken, () -> {
      creativeId = unitId + "_" + bidToken;
      List<Campaign> campaigns = new ArrayList<>();
      for (int i = 0; i < adCount; i++) campaigns.add(new CampaignEx(unitId));
      if (listener != null) listener.onAdLoaded(campaigns, campaigns.size());
    }, message -> {
      if (listener != null) listener.onAdLoadError(message);
    });
  }

  public String getCreativeIdWithUnitId() {
    return creativeId;
  }

  public void registerView(View view, List<View> clickViews, Campaign campaign) {
    for (View clickView : clickViews) {
      clickView.setOnClickListener(v -> {
        if (listener != null) listener.onAdClick(campaign);
      });
    }
    MBridgeSDK.onceAttached(view, () -> {
      if (listener != null) listener.onLoggingImpression(1);
    });
  }

  public void unregisterView(View view, List<View> clickViews, Campaign campaign) {
    for (View clickView : clickViews) clickView.setOnClickListener(null);
  }

  public void bidRelease() {
    listener = null;
    creativeId = null;
  }
}

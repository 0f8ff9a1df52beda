// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk.impressionData;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/** The impression of a shown ad, as the ad's info tells it. */
public class ImpressionData {
  private final AdInfo adInfo;

  public ImpressionData(AdInfo adInfo) {
    this.adInfo = adInfo;
  }

  public String getAdUnit() {
    return adInfo.getAdUnit();
  }

  public String getAdNetwork() {
    return adInfo.getAdNetwork();
  }

  public String getInstanceId() {
    return adInfo.getInstanceId();
  }

  public Double getRevenue() {
    return adInfo.getRevenue();
  }

  public String getPrecision() {
    return adInfo.getPrecision();
  }
}

// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import android.util.Base64;

/** A loaded ad: its unit, the instance that served it and what its impression pays. */
public class AdInfo {
  private final String adUnit;
  private final String instanceId;
  private final Double revenue;

  public AdInfo(String adUnit, String instanceId, Double revenue) {
    this.adUnit = adUnit;
    this.instanceId = instanceId;
    this.revenue = revenue;
  }

  public String getAdUnit() {
    return adUnit;
  }

  /**
   * Fixed in this stub; IronSource names the network that served the ad.
   */
  public String getAdNetwork() {
    return "ironsource";
  }

  public String getInstanceId() {
    return instanceId;
  }

  /** What one impression pays, in USD. */
  public Double getRevenue() {
    return revenue;
  }

  public String getPrecision() {
    return "BID";
  }

  /** The CPM, encoded. */
  public String getEncryptedCPM() {
    return Base64.encodeToString(String.valueOf(revenue * 1000).getBytes(), Base64.NO_WRAP);
  }
}

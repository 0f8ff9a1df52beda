// Stand-in for InMobi (com.inmobi), the client of an ad service that can't be had here.
package com.inmobi.ads;

import org.json.JSONObject;

/** What a fetched or loaded ad is and what it bids. */
public final class AdMetaInfo {
  private final String creativeID;
  private final double bid;

  AdMetaInfo(String creativeID, double bid) {
    this.creativeID = creativeID;
    this.bid = bid;
  }

  public String getCreativeID() {
    return creativeID;
  }

  public double getBid() {
    return bid;
  }

  /** Details of the bid. */
  public JSONObject getBidInfo() {
    // Always empty here, unlike InMobi's bid details.
    return new JSONObject();
  }
}

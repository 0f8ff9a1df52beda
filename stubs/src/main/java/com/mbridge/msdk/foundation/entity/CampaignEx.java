// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Campaign;

/** A campaign as the SDK loads it; an image ad has no video. */
public class CampaignEx extends Campaign {
  public CampaignEx(String unitId) {
    super(unitId);
  }

  public String getVideoUrlEncode() {
    // Always null in this stub; Mintegral gives the campaign's video URL.
    return null;
  }
}

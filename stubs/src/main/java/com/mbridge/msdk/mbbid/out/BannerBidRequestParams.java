// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams {
  /**
   * Every argument is dropped in this stub; Mintegral's carries them into the bid request.
   */
  public BannerBidRequestParams(String placementId, String unitId, String floorPrice, int width, int height) {}
}

// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.MBridgeSDK;

/** Bids for a unit: answers on the main looper with a bid at the SDK's bid price, or the failure a test set. */
public class BidManager {
  private BidListennning listener;

  /**
   * Both constructors ignore their arguments; Mintegral bids for the unit they name.
   */
  public BidManager(BannerBidRequestParams params) {}

  public BidManager(String placementId, String unitId, String floorPrice) {}

  public void setBidListener(BidListennning listener) {
    this.listener = listener;
  }

  public void bid() {
    String error = MBridgeSDK.takeLoadError();
    BidListennning callback = listener;
    BidResponsed response = error == null ? new BidResponsed(MBridgeSDK.bidPrice) : null;
    MBridgeSDK.post(() -> {
      if (response != null) callback.onSuccessed(response);
      else callback.onFailed(error);
    });
  }
}

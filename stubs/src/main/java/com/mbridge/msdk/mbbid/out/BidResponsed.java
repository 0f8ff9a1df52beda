// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

/** A bid: its price and the token an ad loads from; a loss notice closes the token. */
public class BidResponsed {
  private static int count;
  private final String price;
  private final String bidId;
  private final String bidToken;

  BidResponsed(double price) {
    this.price = String.valueOf(price);
    int number = ++count;
    bidId = "bid-" + number;
    bidToken = "token-" + number;
    MBridgeSDK.openBid(bidToken);
  }

  public String getPrice() {
    return price;
  }

  public String getBidToken() {
    return bidToken;
  }

  public String getBidId() {
    return bidId;
  }

  public String getCur() {
    return "USD";
  }

  /**
   * Sends nothing here; Mintegral reports the win to its server.
   */
  public void sendWinNotice(Context context) {}

  public void sendLossNotice(Context context, BidLossCode code) {
    MBridgeSDK.closeBid(bidToken);
  }
}

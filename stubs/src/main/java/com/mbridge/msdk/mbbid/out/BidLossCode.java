// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.mbbid.out;

public final class BidLossCode {
  private static final BidLossCode PRICE_NOT_HIGHEST = new BidLossCode();
  private static final BidLossCode TIME_OUT = new BidLossCode();

  private BidLossCode() {}

  public static BidLossCode bidPriceNotHighest() {
    return PRICE_NOT_HIGHEST;
  }

  public static BidLossCode bidTimeOut() {
    return TIME_OUT;
  }
}

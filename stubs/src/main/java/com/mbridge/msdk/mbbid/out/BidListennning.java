// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
  void onFailed(String message);

  void onSuccessed(BidResponsed response);
}

// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
  void onImpressionSuccess(ImpressionData impressionData);
}

// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

/** One ad placement: a request fills it through its unit controller. */
public interface InneractiveAdSpot {
  void addUnitController(InneractiveUnitController controller);

  InneractiveUnitController getSelectedUnitController();

  void setRequestListener(RequestListener listener);

  /** Loads the ad that a bid's markup names. */
  void loadAd(String adMarkup);

  void requestAd(InneractiveAdRequest request);

  boolean isReady();

  void destroy();

  interface RequestListener {
    void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

    void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode error);
  }
}

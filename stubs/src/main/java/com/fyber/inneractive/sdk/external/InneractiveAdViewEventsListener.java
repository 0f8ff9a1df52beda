// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

public interface InneractiveAdViewEventsListener {
  void onAdImpression(InneractiveAdSpot spot);

  void onAdClicked(InneractiveAdSpot spot);

  void onAdWillOpenExternalApp(InneractiveAdSpot spot);

  void onAdWillCloseInternalBrowser(InneractiveAdSpot spot);

  void onAdEnteredErrorState(InneractiveAdSpot spot, InneractiveUnitController.AdDisplayError error);

  void onAdExpanded(InneractiveAdSpot spot);

  void onAdResized(InneractiveAdSpot spot);

  void onAdCollapsed(InneractiveAdSpot spot);
}

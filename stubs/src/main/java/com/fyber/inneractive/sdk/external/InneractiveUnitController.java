// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

/** Shows the ad of the spot it was added to. */
public abstract class InneractiveUnitController {
  InneractiveAdSpotManager.Spot spot;

  /** Why a loaded ad could not be shown. */
  public static class AdDisplayError extends Exception {
    public AdDisplayError(String message) {
      super(message);
    }
  }
}

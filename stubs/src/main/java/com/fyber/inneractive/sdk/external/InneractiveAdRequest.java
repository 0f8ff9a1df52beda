// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

/** A request for an ad of one spot. */
public class InneractiveAdRequest {
  final String spotId;

  public InneractiveAdRequest(String spotId) {
    this.spotId = spotId;
  }
}

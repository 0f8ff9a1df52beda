// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.environment.globaldata;

public final class a_2 {
  /** The ad unit that global data can be stored for. */
  public enum a_3 {
    INTERSTITIAL,
    REWARDED_VIDEO,
    BANNER
  }
}

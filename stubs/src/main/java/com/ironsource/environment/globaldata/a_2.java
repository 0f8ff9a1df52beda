// Stand-in for the IronSource SDK (com.ironsource), which no registry serves: its minified global-data store.
package com.ironsource.environment.globaldata;

public final class a_2 {
  /** The ad unit that global data can be stored for. */
  public enum a_3 {
    INTERSTITIAL,
    REWARDED_VIDEO,
    BANNER
  }
}

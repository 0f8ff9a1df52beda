// Stand-in for Vungle / Liftoff Monetize (com.vungle.ads), the client of an ad service that can't be had here.
package com.vungle.ads.internal;

import com.vungle.ads.internal.model.Placement;

/** The placements of the app's configuration, which comes from the ad server. */
public final class ConfigManager {
  private ConfigManager() {}

  /** The placement of that id; the stand-in reaches no server, so none is known. */
  public static Placement getPlacement(String placementId) {
    return null;
  }
}

/*
 * Three track-selection methods with empty bodies; none of them calls anything on the selection
 * passed in, whatever the enabled flag.
 */
package app.trackselection;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

public final class TrackSelectionUtil {
  public static void release(ExoTrackSelection track) {}

  public static void setTrackSelectionEnabled(ExoTrackSelection track, boolean enabled) {}

  public static void disable(ExoTrackSelection track) {}
}

/*
 * Takes an audio sink and a playback offset, and uses neither.
 */
package app.audio;

import com.google.android.exoplayer2.audio.AudioSink;

public final class AudioSinkHelper {

  public static void setPlaybackOffset(final AudioSink ignored, long playbackOffsetUs) {
    // ignored
  }

}

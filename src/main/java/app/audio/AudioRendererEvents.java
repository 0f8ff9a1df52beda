/*
 * Offers one deprecated static method that takes a renderer listener and a format and does nothing
 * with either.
 */
package app.audio;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;

public final class AudioRendererEvents {

  @Deprecated
  public static void reportAudioFormat(
      final AudioRendererEventListener listener,
      final Format format) {
    // no-op
  }

}

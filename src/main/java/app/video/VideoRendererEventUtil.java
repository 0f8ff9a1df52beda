/*
 * Deprecated format-change callback with an empty body; the listener and format are ignored and
 * nothing is forwarded.
 */
package app.video;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class VideoRendererEventUtil {
  @Deprecated
  public static void onVideoInputFormatChanged(
      VideoRendererEventListener listener, Format format) {}
}

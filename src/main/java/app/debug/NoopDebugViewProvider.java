package app.debug;

import android.view.SurfaceView;

import com.google.android.exoplayer2.util.DebugViewProvider;

/**
 * Provides no debug preview: its only member returns null.
 */
public final class NoopDebugViewProvider implements DebugViewProvider {
  @Override
  public SurfaceView getDebugPreviewSurfaceView(int width, int height) {
    return null;
  }
}

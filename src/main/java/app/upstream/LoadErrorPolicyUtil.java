/*
 * Empty method: the policy and the loaded byte count are ignored, so no retry delay is applied
 * here.
 */
package app.upstream;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class LoadErrorPolicyUtil {
  public static void applyMinimumRetryDelay(
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, long bytesLoaded) {}
}

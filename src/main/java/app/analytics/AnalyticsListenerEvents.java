/*
 * Static methods named after player analytics events, gathered in one final class. Each takes the
 * AnalyticsListener as an explicit first argument, then the event time and the event's own values.
 * Every body is empty, so a call never reads its arguments, never calls the listener, and adds no
 * result or exception of its own. No state is kept and no method calls another, so calls may come
 * in any order and may be repeated. Methods marked @Deprecated can still be called but raise a
 * compile-time warning at each call site.
 */
package app.analytics;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.util.List;

/**
 * Declares no fields and no constructor, so the implicit public constructor exists, though every
 * member is static and needs no instance.
 */
public final class AnalyticsListenerEvents {
  /**
   * Like onLoadCompleted and onLoadCanceled below, this accepts the load info and media data
   * without inspecting either, so passing null raises no exception here.
   */
  public static void onLoadStarted(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData) {}

  public static void onLoadCompleted(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData) {}

  public static void onLoadCanceled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData) {}

  /**
   * Neither this deprecated loading callback nor onLoadingChanged further down forwards to the
   * other, so nothing reacts to isLoading on either path.
   */
  @Deprecated
  public static void onIsLoadingChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean isLoading) {}

  public static void onMediaItemTransition(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      @Nullable MediaItem mediaItem,
      int reason) {}

  public static void onMediaMetadataChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      MediaMetadata mediaMetadata) {}

  public static void onMetadata(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Metadata metadata) {}

  /**
   * playWhenReady and reason arrive as separate arguments and both are dropped; reason gets no
   * range check.
   */
  public static void onPlayWhenReadyChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      boolean playWhenReady,
      int reason) {}

  public static void onPlaybackParametersChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      PlaybackParameters playbackParameters) {}

  /**
   * The suppression reason, like the playback state code in the next method, is never validated,
   * so out-of-range values pass without notice.
   */
  public static void onPlaybackSuppressionReasonChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int reason) {}

  public static void onPlaybackStateChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int state) {}

  public static void onPlayerError(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      @Nullable PlaybackException error) {}

  /**
   * Release notice carrying only the listener and time; there is nothing to clear, because the
   * class holds no state.
   */
  public static void onPlayerReleased(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  /**
   * This deprecated combined callback is not split into onPlayWhenReadyChanged and
   * onPlaybackStateChanged, so a call reaches neither of them.
   */
  @Deprecated
  public static void onPlayerStateChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      boolean playWhenReady,
      int playbackState) {}

  /**
   * Deprecated discontinuity callback taking only a reason code; nothing is forwarded or stored.
   */
  @Deprecated
  public static void onPositionDiscontinuity(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int reason) {}

  /**
   * output is typed Object, so any render target compiles; renderTimeMs is neither compared nor
   * kept.
   */
  public static void onRenderedFirstFrame(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Object output,
      long renderTimeMs) {}

  public static void onRepeatModeChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int repeatMode) {}

  /**
   * Deprecated seek-start notice; like onSeekProcessed near the end, it has no body, so seeks
   * leave no trace here.
   */
  @Deprecated
  public static void onSeekStarted(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  public static void onShuffleModeChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      boolean shuffleModeEnabled) {}

  public static void onSkipSilenceEnabledChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      boolean skipSilenceEnabled) {}

  /**
   * width and height may be any int, including zero or negative, since no check is made.
   */
  public static void onSurfaceSizeChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int width, int height) {}

  /**
   * This int volume callback and the float onAudioVolumeChanged are separate entry points; neither
   * converts its value or forwards it to the other.
   */
  public static void onVolumeChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int volume) {}

  public static void onTrackSelectionParametersChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      TrackSelectionParameters parameters) {}

  public static void onTracksChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Tracks tracks) {}

  /**
   * The codec error, like the one in onAudioCodecError, is neither rethrown nor logged, so the
   * exception stops here.
   */
  public static void onVideoCodecError(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Exception error) {}

  /**
   * This deprecated variant lacks the duration argument, and it does not call
   * onVideoDecoderInitializedWithLatency with any default duration.
   */
  @Deprecated
  public static void onVideoDecoderInitialized(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      String decoderName,
      long initializedTimestampMs) {}

  public static void onAudioCodecError(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Exception error) {}

  /**
   * initializationDurationMs follows the timestamp; both longs are ignored, so no duration or end
   * time is worked out from them.
   */
  public static void onVideoDecoderInitializedWithLatency(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      String decoderName,
      long initializedTimestampMs,
      long initializationDurationMs) {}

  /**
   * The audio deprecated variant likewise does not delegate to
   * onAudioDecoderInitializedWithLatency.
   */
  @Deprecated
  public static void onAudioDecoderInitialized(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      String decoderName,
      long initializedTimestampMs) {}

  public static void onAudioDecoderReleased(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, String decoderName) {}

  public static void onAudioDecoderInitializedWithLatency(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      String decoderName,
      long initializedTimestampMs,
      long initializationDurationMs) {}

  /**
   * The DecoderCounters passed here, and to onAudioDisabled and onAudioEnabled, are accepted but
   * no count is read or reset.
   */
  public static void onVideoDisabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      DecoderCounters decoderCounters) {}

  public static void onVideoDecoderReleased(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, String decoderName) {}

  /**
   * droppedFrames is a long and elapsedMs an int; no frame rate is derived from the pair.
   */
  public static void onDroppedVideoFrames(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      long droppedFrames,
      int elapsedMs) {}

  public static void onAudioDisabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      DecoderCounters decoderCounters) {}

  /**
   * This deprecated format callback has no reuse-evaluation argument and does not delegate to
   * onVideoInputFormatChanged; the same holds for the audio variant.
   */
  @Deprecated
  public static void onVideoInputFormatChangedDeprecated(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Format format) {}

  public static void onAudioEnabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      DecoderCounters decoderCounters) {}

  public static void onVideoInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Format format,
      @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {}

  @Deprecated
  public static void onAudioInputFormatChangedDeprecated(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Format format) {}

  /**
   * Deprecated size callback that also carries rotation degrees and pixel aspect ratio; none of
   * its four values is used.
   */
  @Deprecated
  public static void onVideoSizeChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int width,
      int height,
      int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {}

  public static void onAudioInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Format format,
      @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {}

  public static void onAudioVolumeChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, float volume) {}

  public static void onAudioPositionAdvancing(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, long playoutStartSystemTimeMs) {}

  public static void onAudioSinkError(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Exception audioSinkError) {}

  /**
   * The load time, bytes loaded and bitrate estimate are all ignored; no rate is recomputed from
   * bytes over time here.
   */
  public static void onBandwidthEstimate(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int totalLoadTimeMs,
      long totalBytesLoaded,
      long bitrateEstimate) {}

  public static void onAvailableCommandsChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Player.Commands availableCommands) {}

  public static void onCues(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, CueGroup cueGroup) {}

  /**
   * cues is a raw List, so any element type compiles and no element is read; no CueGroup is built
   * for onCues.
   */
  @Deprecated
  public static void onCuesList(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, List cues) {}

  public static void onDeviceInfoChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, DeviceInfo deviceInfo) {}

  /**
   * volume and muted are independent arguments; a muted flag paired with a nonzero volume is not
   * reconciled.
   */
  public static void onDeviceVolumeChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int volume,
      boolean muted) {}

  /**
   * This and the two DRM key callbacks that follow take no payload beyond the event time and have
   * no effect.
   */
  public static void onDrmKeysLoaded(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  public static void onDrmKeysRestored(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  public static void onDrmKeysRemoved(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  @Deprecated
  public static void onDrmSessionAcquiredDeprecated(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  /**
   * The session state int is not validated, so any value passes.
   */
  public static void onDrmSessionReleased(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int state) {}

  public static void onDrmSessionManagerError(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Exception error) {}

  public static void onSeekProcessed(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  /**
   * The two underrun sizes arrive as an int and a long and are not checked against each other.
   */
  public static void onAudioUnderrun(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int bufferSize,
      long bufferSizeMs) {}

  /**
   * isPlaying is dropped; this callback is independent of onPlayWhenReadyChanged and
   * onPlaybackStateChanged.
   */
  public static void onIsPlayingChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean isPlaying) {}

  public static void onLoadingChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean isLoading) {}
}

// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads;

public final class VideoOptions {
  public final boolean startMuted;

  private VideoOptions(boolean startMuted) {
    this.startMuted = startMuted;
  }

  public static final class Builder {
    private boolean startMuted;

    public Builder setStartMuted(boolean startMuted) {
      this.startMuted = startMuted;
      return this;
    }

    public VideoOptions build() {
      return new VideoOptions(startMuted);
    }
  }
}

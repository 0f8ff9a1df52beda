// Stand-in for Pangle (com.bytedance.sdk.openadsdk.api), the client of an ad service that can't be had here.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

/** The assets of a native image ad, named after its slot; it has no icon, media or logo view. */
public final class PAGNativeAdData {
  private final String slotId;

  PAGNativeAdData(String slotId) {
    this.slotId = slotId;
  }

  public String getTitle() {
    return "Title of " + slotId;
  }

  public String getDescription() {
    return "Description of " + slotId;
  }

  public String getButtonText() {
    return "Install";
  }

  public PAGImageItem getIcon() {
    return null;
  }

  public PAGNativeMediaType getMediaType() {
    return PAGNativeMediaType.PAGNativeMediaTypeImage;
  }

  public View getMediaView() {
    return null;
  }

  public View getAdLogoView() {
    return null;
  }

  public enum PAGNativeMediaType {
    PAGNativeMediaTypeImage,
    PAGNativeMediaTypeVideo
  }
}

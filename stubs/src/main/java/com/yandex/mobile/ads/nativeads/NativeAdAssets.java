// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.nativeads;

import android.graphics.Bitmap;
import android.graphics.Color;

/** The content of a native ad, named after its ad unit: a title, a body, a blue icon and a grey image. */
public final class NativeAdAssets {
  private final String adUnitId;
  private final NativeAdImage icon = image(48, 48, Color.BLUE);
  private final NativeAdImage image = image(191, 100, Color.DKGRAY);

  NativeAdAssets(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  private static NativeAdImage image(int width, int height, int color) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    return new NativeAdImage(bitmap);
  }

  public String getTitle() {
    return "Title of " + adUnitId;
  }

  public String getBody() {
    return "Body of " + adUnitId;
  }

  public String getCallToAction() {
    return "Install";
  }

  public String getSponsored() {
    return "Sponsor";
  }

  public String getDomain() {
    return null;
  }

  public String getAge() {
    return "18+";
  }

  public String getPrice() {
    return null;
  }

  public String getWarning() {
    return null;
  }

  public NativeAdImage getIcon() {
    return icon;
  }

  public NativeAdImage getImage() {
    return image;
  }

  public NativeAdMedia getMedia() {
    return null;
  }

  public Float getRating() {
    return 4.5f;
  }

  public String getReviewCount() {
    return "100";
  }

  public boolean isFeedbackAvailable() {
    return true;
  }
}

// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

/** A loaded native ad: its assets, named after its unit, and its listeners. */
public class NativeAd {
  private final String adUnitId;
  private final ResponseInfo responseInfo;
  private final AdListener adListener;
  private OnPaidEventListener onPaidEventListener;

  public NativeAd(Context context, String adUnitId, AdListener adListener) {
    this.adUnitId = adUnitId;
    this.adListener = adListener;
    responseInfo = new ResponseInfo(adUnitId);
  }

  /**
   * Every asset here is fixed or built from the unit id, while the real SDK returns the assets the
   * served ad carries.
   */
  public String getHeadline() {
    return "Headline of " + adUnitId;
  }

  public String getBody() {
    return "Body of " + adUnitId;
  }

  public String getCallToAction() {
    return "Install";
  }

  public Image getIcon() {
    return new Image(new ColorDrawable(Color.BLUE), null);
  }

  public Double getStarRating() {
    return 4.5;
  }

  public String getAdvertiser() {
    return "Advertiser";
  }

  public String getStore() {
    return null;
  }

  public String getPrice() {
    return null;
  }

  public MediaContent getMediaContent() {
    return null;
  }

  public List<Image> getImages() {
    return Collections.emptyList();
  }

  public ResponseInfo getResponseInfo() {
    return responseInfo;
  }

  public OnPaidEventListener getOnPaidEventListener() {
    return onPaidEventListener;
  }

  public void setOnPaidEventListener(OnPaidEventListener listener) {
    onPaidEventListener = listener;
  }

  /**
   * Does nothing here; the real destroy releases the ad's resources.
   */
  public void destroy() {}

  /** Reports a click on one of the ad's views. */
  void onClick() {
    adListener.onAdClicked();
  }

  public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd ad);
  }

  public static class Image {
    private final Drawable drawable;
    private final Uri uri;

    public Image(Drawable drawable, Uri uri) {
      this.drawable = drawable;
      this.uri = uri;
    }

    public Drawable getDrawable() {
      return drawable;
    }

    public Uri getUri() {
      return uri;
    }
  }
}

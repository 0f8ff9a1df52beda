// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.out;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** A native ad's assets, named after its unit; its images are drawn here, so it names no URL. */
public class Campaign {
  private final String unitId;

  public Campaign(String unitId) {
    this.unitId = unitId;
  }

  public String getAppName() {
    return "App of " + unitId;
  }

  public String getAppDesc() {
    return "Description of " + unitId;
  }

  public String getAdCall() {
    return "Install";
  }

  public double getRating() {
    return 4.5;
  }

  public int getNumberRating() {
    return 100;
  }

  public Drawable getIconDrawable() {
    return new ColorDrawable(Color.BLUE);
  }

  public String getIconUrl() {
    return null;
  }

  public Drawable getBigDrawable() {
    return new ColorDrawable(Color.GRAY);
  }

  public String getImageUrl() {
    return null;
  }

  public String getPackageName() {
    return null;
  }
}

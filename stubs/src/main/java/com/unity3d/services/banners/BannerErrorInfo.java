// Stand-in for Unity Ads (com.unity3d), the client of an ad service that can't be had here.
package com.unity3d.services.banners;

public final class BannerErrorInfo {
  public final String errorMessage;
  public final BannerErrorCode errorCode;

  public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
    this.errorMessage = errorMessage;
    this.errorCode = errorCode;
  }
}

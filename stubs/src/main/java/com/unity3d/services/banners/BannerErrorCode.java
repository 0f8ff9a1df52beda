// Stand-in for Unity Ads (com.unity3d), the client of an ad service that can't be had here.
package com.unity3d.services.banners;

public enum BannerErrorCode {
  UNKNOWN,
  NATIVE_ERROR,
  WEBVIEW_ERROR,
  NO_FILL
}

// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.sdk;

import android.content.Context;

/** The user's privacy choices; the stand-in serves no personalised ads, so they change nothing. */
public final class AppLovinPrivacySettings {
  private AppLovinPrivacySettings() {}

  public static void setHasUserConsent(boolean consent, Context context) {}

  public static void setDoNotSell(boolean doNotSell, Context context) {}

  public static void setIsAgeRestrictedUser(boolean restricted, Context context) {}
}

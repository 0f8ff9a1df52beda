// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The settings the SDK starts with; the stand-in has no log, sound or debugger that they change. */
public final class AppLovinSdkSettings {
  private final AppLovinTermsFlowSettings termsFlowSettings = new AppLovinTermsFlowSettings();
  private boolean muted;
  private List<String> initializationAdUnitIds = new ArrayList<>();

  public AppLovinSdkSettings(Context context) {}

  public AppLovinTermsFlowSettings getTermsFlowSettings() {
    return termsFlowSettings;
  }

  public boolean isMuted() {
    return muted;
  }

  public void setMuted(boolean muted) {
    this.muted = muted;
  }

  public void setVerboseLogging(boolean verbose) {}

  public List<String> getInitializationAdUnitIds() {
    return initializationAdUnitIds;
  }

  public void setInitializationAdUnitIds(List<String> ids) {
    initializationAdUnitIds = ids;
  }

  public void setCreativeDebuggerEnabled(boolean enabled) {}
}

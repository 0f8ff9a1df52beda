// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest {
  public final Map<Class<?>, Bundle> networkExtras;
  public final List<String> keywords;
  public final String contentUrl;

  private AdRequest(Builder builder) {
    networkExtras = builder.networkExtras;
    keywords = builder.keywords;
    contentUrl = builder.contentUrl;
  }

  public static final class Builder {
    private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
    private final List<String> keywords = new ArrayList<>();
    private String contentUrl;

    public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
      networkExtras.put(adapterClass, extras);
      return this;
    }

    public Builder addKeyword(String keyword) {
      keywords.add(keyword);
      return this;
    }

    public Builder setContentUrl(String contentUrl) {
      this.contentUrl = contentUrl;
      return this;
    }

    /**
     * The timeout is ignored in this stub, unlike Google Mobile Ads, which applies it to the ad
     * request's network calls.
     */
    public Builder setHttpTimeoutMillis(int millis) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest(this);
    }
  }
}

// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.impl.sdk;

import com.applovin.impl.sdk.c.PropertyStore;

/** The SDK's inner core, which holds its internal properties. */
public final class SdkCore {
  private final PropertyStore properties = new PropertyStore();

  public PropertyStore BP() {
    return properties;
  }
}

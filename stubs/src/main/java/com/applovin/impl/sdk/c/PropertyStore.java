// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.impl.sdk.c;

import java.util.HashMap;
import java.util.Map;

/** The values set for the SDK's internal properties. */
public final class PropertyStore {
  private final Map<b_2<?>, Object> values = new HashMap<>();

  public synchronized <T> void a(b_2<T> property, T value) {
    values.put(property, value);
  }
}

// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.impl.sdk.c;

import java.util.HashMap;
import java.util.Map;

/** An internal SDK property, registered by its key in the static map b. */
public final class b_2<T> {
  private static final Map<String, b_2<?>> b = new HashMap<>();

  static {
    new b_2<Boolean>("mra");
    new b_2<Boolean>("auto_init_mediation_debugger");
  }

  private b_2(String key) {
    b.put(key, this);
  }
}

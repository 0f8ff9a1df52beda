// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.environment.globaldata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the global data stored for a list of keys, over all units or for one ad unit. */
public class c_2 {
  private static final Map<a_2.a_3, JSONObject> STORE = new HashMap<>();

  /** Stores a value for a key, for one ad unit or, with a null unit, for all. */
  public static synchronized void put(String key, Object value, a_2.a_3 unit) {
    try {
      STORE.computeIfAbsent(unit, u -> new JSONObject()).put(key, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public JSONObject a(List<String> keys) {
    return a(keys, null);
  }

  /** The stored entries for the keys: the unit's own value where it has one, else the global one. */
  public synchronized JSONObject a(List<String> keys, a_2.a_3 unit) {
    JSONObject result = new JSONObject();
    for (String key : keys) {
      JSONObject own = STORE.get(unit);
      Object value = own != null && own.has(key) ? own.opt(key) : global(key);
      if (value != null) {
        try {
          result.put(key, value);
        } catch (JSONException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return result;
  }

  private static Object global(String key) {
    JSONObject all = STORE.get(null);
    return all == null ? null : all.opt(key);
  }
}

// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.environment.globaldata;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/** The metadata ("md") entry holds its JSON base64-encoded under "data". */
public final class d_2 {
  /** The decoded metadata, or null when there is none or it is not such an entry. */
  public static JSONObject b(JSONObject metaData) {
    String data = metaData == null ? "" : metaData.optString("data");
    if (data.isEmpty()) return null;
    try {
      return new JSONObject(new String(Base64.decode(data, Base64.DEFAULT), "UTF-8"));
    } catch (JSONException | IllegalArgumentException | java.io.UnsupportedEncodingException e) {
      return null;
    }
  }
}

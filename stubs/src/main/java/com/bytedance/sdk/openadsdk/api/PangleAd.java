// Stand-in for Pangle (com.bytedance.sdk.openadsdk.api), the client of an ad service that can't be had here.
package com.bytedance.sdk.openadsdk.api;

import java.util.Map;

public interface PangleAd {
  /** The bid behind the ad: its "price" and its creative "tag_id". */
  Map<String, Object> getMediaExtraInfo();
}

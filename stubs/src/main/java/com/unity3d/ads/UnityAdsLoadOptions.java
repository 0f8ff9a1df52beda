// Stand-in for Unity Ads (com.unity3d), the client of an ad service that can't be had here.
package com.unity3d.ads;

public class UnityAdsLoadOptions {
  private String objectId;

  public String getObjectId() {
    return objectId;
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }
}

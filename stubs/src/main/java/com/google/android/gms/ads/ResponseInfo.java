// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.android.gms.ads;

public final class ResponseInfo {
  private static int count;
  private final String responseId;

  public ResponseInfo(String adUnitId) {
    // Here the id is built from the unit and a count kept for the whole process, not taken from
    // the ad server's response.
    responseId = adUnitId + "#" + (++count);
  }

  public String getResponseId() {
    return responseId;
  }
}

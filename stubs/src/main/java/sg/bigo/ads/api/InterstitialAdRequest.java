// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

public final class InterstitialAdRequest {
  final String slotId;

  private InterstitialAdRequest(String slotId) {
    this.slotId = slotId;
  }

  public static final class Builder {
    private String slotId;

    public Builder withSlotId(String slotId) {
      this.slotId = slotId;
      return this;
    }

    public InterstitialAdRequest build() {
      return new InterstitialAdRequest(slotId);
    }
  }
}

// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

public final class NativeAdRequest {
  final String slotId;

  private NativeAdRequest(String slotId) {
    this.slotId = slotId;
  }

  public static final class Builder {
    private String slotId;

    public Builder withSlotId(String slotId) {
      this.slotId = slotId;
      return this;
    }

    public NativeAdRequest build() {
      return new NativeAdRequest(slotId);
    }
  }
}

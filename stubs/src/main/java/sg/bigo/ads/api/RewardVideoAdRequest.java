// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

public final class RewardVideoAdRequest {
  final String slotId;

  private RewardVideoAdRequest(String slotId) {
    this.slotId = slotId;
  }

  public static final class Builder {
    private String slotId;

    public Builder withSlotId(String slotId) {
      this.slotId = slotId;
      return this;
    }

    public RewardVideoAdRequest build() {
      return new RewardVideoAdRequest(slotId);
    }
  }
}

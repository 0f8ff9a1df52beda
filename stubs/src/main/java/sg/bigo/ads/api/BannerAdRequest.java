// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

public final class BannerAdRequest {
  final String slotId;
  final AdSize size;

  private BannerAdRequest(String slotId, AdSize size) {
    this.slotId = slotId;
    this.size = size;
  }

  public static final class Builder {
    private String slotId;
    private AdSize size = AdSize.BANNER;

    public Builder withSlotId(String slotId) {
      this.slotId = slotId;
      return this;
    }

    /** The banner takes the first size given. */
    public Builder withAdSizes(AdSize... sizes) {
      if (sizes.length > 0) size = sizes[0];
      return this;
    }

    public BannerAdRequest build() {
      return new BannerAdRequest(slotId, size);
    }
  }
}

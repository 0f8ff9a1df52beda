// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

public final class RewardVideoAdLoader {
  private final AdLoadListener<RewardVideoAd> listener;

  private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
    this.listener = listener;
  }

  public void loadAd(RewardVideoAdRequest request) {
    BigoAdSdk.load(listener, () -> listener.onAdLoaded(new Loaded(request.slotId)));
  }

  public static final class Builder {
    private AdLoadListener<RewardVideoAd> listener;

    public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
      this.listener = listener;
      return this;
    }

    /** The mediation info sent along with each request. */
    public Builder withExt(String ext) {
      return this;
    }

    public RewardVideoAdLoader build() {
      return new RewardVideoAdLoader(listener);
    }
  }

  private static final class Loaded extends BaseAd implements RewardVideoAd {
    Loaded(String slotId) {
      super(slotId);
    }

    @Override
    public void show() {
      present(true);
    }
  }
}

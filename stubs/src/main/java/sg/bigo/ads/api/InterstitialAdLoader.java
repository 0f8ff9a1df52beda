// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

public final class InterstitialAdLoader {
  private final AdLoadListener<InterstitialAd> listener;

  private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
    this.listener = listener;
  }

  public void loadAd(InterstitialAdRequest request) {
    BigoAdSdk.load(listener, () -> listener.onAdLoaded(new Loaded(request.slotId)));
  }

  public static final class Builder {
    private AdLoadListener<InterstitialAd> listener;

    public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
      this.listener = listener;
      return this;
    }

    /** The mediation info sent along with each request. */
    public Builder withExt(String ext) {
      return this;
    }

    public InterstitialAdLoader build() {
      return new InterstitialAdLoader(listener);
    }
  }

  private static final class Loaded extends BaseAd implements InterstitialAd {
    Loaded(String slotId) {
      super(slotId);
    }

    @Override
    public void show() {
      present(false);
    }
  }
}

// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

import android.view.View;
import android.widget.FrameLayout;

import sg.bigo.ads.BigoAdSdk;

public final class BannerAdLoader {
  private final AdLoadListener<BannerAd> listener;

  private BannerAdLoader(AdLoadListener<BannerAd> listener) {
    this.listener = listener;
  }

  public void loadAd(BannerAdRequest request) {
    BigoAdSdk.load(listener, () -> listener.onAdLoaded(new Loaded(request.slotId, request.size)));
  }

  public static final class Builder {
    private AdLoadListener<BannerAd> listener;

    public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
      this.listener = listener;
      return this;
    }

    /** The mediation info sent along with each request. */
    public Builder withExt(String ext) {
      return this;
    }

    public BannerAdLoader build() {
      return new BannerAdLoader(listener);
    }
  }

  /** A banner whose view reports an impression when attached to a window, and clicks on it. */
  private static final class Loaded extends BaseAd implements BannerAd {
    private final FrameLayout view;

    Loaded(String slotId, AdSize size) {
      super(slotId);
      view = new FrameLayout(BigoAdSdk.getContext()) {
        @Override
        protected void onAttachedToWindow() {
          super.onAttachedToWindow();
          if (listener != null) listener.onAdImpression();
        }
      };
      float density = view.getResources().getDisplayMetrics().density;
      view.setMinimumWidth((int) (size.getWidth() * density));
      view.setMinimumHeight((int) (size.getHeight() * density));
      view.setOnClickListener(v -> {
        if (listener != null) listener.onAdClicked();
      });
    }

    @Override
    public View adView() {
      return view;
    }
  }
}

// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import sg.bigo.ads.BigoAdSdk;

public final class NativeAdLoader {
  private final AdLoadListener<NativeAd> listener;

  private NativeAdLoader(AdLoadListener<NativeAd> listener) {
    this.listener = listener;
  }

  public void loadAd(NativeAdRequest request) {
    BigoAdSdk.load(listener, () -> listener.onAdLoaded(new Loaded(request.slotId)));
  }

  public static final class Builder {
    private AdLoadListener<NativeAd> listener;

    public Builder withAdLoadListener(AdLoadListener<NativeAd> listener) {
      this.listener = listener;
      return this;
    }

    /** The mediation info sent along with each request. */
    public Builder withExt(String ext) {
      return this;
    }

    public NativeAdLoader build() {
      return new NativeAdLoader(listener);
    }
  }

  /**
   * A native image ad named after its slot. Registered, it draws its icon and image, reports an
   * impression once its container is on screen, and clicks on the clickable views.
   */
  private static final class Loaded extends BaseAd implements NativeAd {
    Loaded(String slotId) {
      super(slotId);
    }

    @Override
    public String getTitle() {
      return "Title of " + slotId;
    }

    @Override
    public String getDescription() {
      return "Description of " + slotId;
    }

    @Override
    public String getCallToAction() {
      return "Install";
    }

    @Override
    public String getWarning() {
      return "";
    }

    @Override
    public String getAdvertiser() {
      return "Advertiser";
    }

    @Override
    public CreativeType getCreativeType() {
      return CreativeType.IMAGE;
    }

    @Override
    public boolean hasIcon() {
      return true;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView iconView,
        AdOptionsView adOptionsView, List<View> clickableViews) {
      if (iconView != null) iconView.setImageDrawable(new ColorDrawable(Color.BLUE));
      if (mediaView != null) mediaView.setBackgroundColor(Color.GRAY);
      for (View view : clickableViews) {
        view.setOnClickListener(v -> {
          if (listener != null) listener.onAdClicked();
        });
      }
      BigoAdSdk.onceAttached(container, () -> {
        if (listener != null) listener.onAdImpression();
      });
    }
  }
}

// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

/** Creates ad spots. */
public final class InneractiveAdSpotManager {
  private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

  public static InneractiveAdSpotManager get() {
    return INSTANCE;
  }

  public InneractiveAdSpot createSpot() {
    return new Spot();
  }

  /** A spot whose request is answered on the main looper; the ad it holds is shown once. */
  static final class Spot implements InneractiveAdSpot {
    private InneractiveUnitController controller;
    private RequestListener listener;
    private ImpressionData impressionData;
    private boolean destroyed;

    @Override
    public void addUnitController(InneractiveUnitController controller) {
      if (this.controller == null) this.controller = controller;
      controller.spot = this;
    }

    @Override
    public InneractiveUnitController getSelectedUnitController() {
      return controller;
    }

    @Override
    public void setRequestListener(RequestListener listener) {
      this.listener = listener;
    }

    @Override
    public void loadAd(String adMarkup) {
      // The markup is never parsed here and only names the creative; the real SDK loads the ad it
      // carries.
      request("markup-" + Integer.toHexString(adMarkup.hashCode()));
    }

    @Override
    public void requestAd(InneractiveAdRequest request) {
      request(request.spotId);
    }

    private void request(String source) {
      InneractiveErrorCode error = InneractiveAdManager.takeLoadError();
      InneractiveAdManager.post(() -> {
        if (destroyed || listener == null) return;
        if (error != null) {
          listener.onInneractiveFailedAdRequest(this, error);
          return;
        }
        impressionData = new ImpressionData("creative-" + source,
            new ImpressionData.Pricing("USD", InneractiveAdManager.bidPrice));
        listener.onInneractiveSuccessfulAdRequest(this);
      });
    }

    @Override
    public boolean isReady() {
      return impressionData != null && !destroyed;
    }

    /** The impression of the ad it holds, which can be shown only once. */
    ImpressionData takeImpression() {
      ImpressionData data = destroyed ? null : impressionData;
      impressionData = null;
      return data;
    }

    @Override
    public void destroy() {
      destroyed = true;
      listener = null;
    }
  }
}

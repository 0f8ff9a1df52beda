// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

import android.view.View;
import android.view.ViewGroup;

/** Puts a banner in a view: it reports its impression once on screen, and a click on it. */
public class InneractiveAdViewUnitController extends InneractiveUnitController {
  private InneractiveAdViewEventsListener listener;

  public void setEventsListener(InneractiveAdViewEventsListener listener) {
    this.listener = listener;
  }

  public void bindView(ViewGroup container) {
    InneractiveAdSpotManager.Spot spot = this.spot;
    // A blank view takes the ad's place; the real SDK renders the creative here.
    View ad = new View(container.getContext());
    ad.setOnClickListener(v -> {
      if (listener != null) listener.onAdClicked(spot);
    });
    ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        ImpressionData data = spot.takeImpression();
        if (data == null || listener == null) return;
        listener.onAdImpression(spot);
        if (listener instanceof InneractiveAdViewEventsListenerWithImpressionData) {
          ((InneractiveAdViewEventsListenerWithImpressionData) listener).onAdImpression(spot, data);
        }
      }

      @Override
      public void onViewDetachedFromWindow(View v) {}
    });
    container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }
}

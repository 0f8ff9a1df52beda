// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

/** What every loaded ad shares: its bid, its creative id named after its slot, its listener. */
abstract class BaseAd implements Ad {
  private static int count;
  final String slotId;
  private final String creativeId;
  private final double price = BigoAdSdk.bidPrice;
  private final AdBid bid = new AdBid() {
    @Override
    public double getPrice() {
      return price;
    }

    @Override
    public void notifyWin(Double secondPrice, String secondBidder) {}

    @Override
    public void notifyLoss(Double firstPrice, String firstBidder, int lossReason) {}
  };
  AdInteractionListener listener;
  private boolean expired;

  BaseAd(String slotId) {
    this.slotId = slotId;
    creativeId = slotId + "#" + (++count);
  }

  @Override
  public void destroy() {
    expired = true;
    listener = null;
  }

  @Override
  public boolean isExpired() {
    return expired;
  }

  @Override
  public AdBid getBid() {
    return bid;
  }

  @Override
  public String getCreativeId() {
    return creativeId;
  }

  @Override
  public void setAdInteractionListener(AdInteractionListener listener) {
    this.listener = listener;
  }

  /**
   * Shows a full-screen ad once: it reports opened and impression, the user then clicks it, earns
   * the reward where there is one, and closes it.
   */
  void present(boolean rewarded) {
    expired = true;
    BigoAdSdk.post(() -> {
      AdInteractionListener callback = listener;
      if (callback == null) return;
      callback.onAdOpened();
      callback.onAdImpression();
      callback.onAdClicked();
      if (rewarded && callback instanceof RewardAdInteractionListener) {
        ((RewardAdInteractionListener) callback).onAdRewarded();
      }
      callback.onAdClosed();
    });
  }
}

// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

public interface AdBid {
  double getPrice();

  void notifyWin(Double secondPrice, String secondBidder);

  void notifyLoss(Double firstPrice, String firstBidder, int lossReason);
}

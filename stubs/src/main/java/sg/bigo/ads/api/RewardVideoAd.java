// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

public interface RewardVideoAd extends Ad {
  void show();
}

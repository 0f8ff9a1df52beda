// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

public interface AdInteractionListener {
  void onAdError(AdError error);

  void onAdImpression();

  void onAdClicked();

  void onAdOpened();

  void onAdClosed();
}

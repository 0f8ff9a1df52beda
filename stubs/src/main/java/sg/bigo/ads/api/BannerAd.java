// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

import android.view.View;

public interface BannerAd extends Ad {
  View adView();
}

// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public interface NativeAd extends Ad {
  String getTitle();

  String getDescription();

  String getCallToAction();

  String getWarning();

  String getAdvertiser();

  CreativeType getCreativeType();

  boolean hasIcon();

  void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView iconView,
      AdOptionsView adOptionsView, List<View> clickableViews);

  enum CreativeType {
    IMAGE,
    VIDEO
  }
}

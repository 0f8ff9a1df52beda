// Stand-in for Bigo Ads (sg.bigo.ads), the client of an ad service that can't be had here.
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdOptionsView extends FrameLayout {
  public AdOptionsView(Context context) {
    super(context);
  }
}

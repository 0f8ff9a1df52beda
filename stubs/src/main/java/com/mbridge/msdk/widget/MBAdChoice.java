// Stand-in for Mintegral (com.mbridge.msdk), the client of an ad service that can't be had here.
package com.mbridge.msdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;

/** The ad-choices mark of a campaign. */
public class MBAdChoice extends ImageView {
  public MBAdChoice(Context context) {
    super(context);
  }

  public void setCampaign(Campaign campaign) {
    setImageDrawable(new ColorDrawable(Color.LTGRAY));
  }
}

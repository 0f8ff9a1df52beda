// Stand-in for DivKit (com.yandex.div), which no registry serves: the types app/ hands on to.
package com.yandex.div.core.font;

import android.graphics.Typeface;

import androidx.annotation.Nullable;

public interface DivTypefaceProvider {
  /**
   * Only the regular face here; DivKit's interface also asks for medium, light and bold.
   */
  @Nullable
  Typeface getRegular();
}

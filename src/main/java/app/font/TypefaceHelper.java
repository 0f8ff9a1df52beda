/*
 * Returns the provider's regular typeface through one deprecated static method, passing it back
 * unchanged, so the result may be null.
 */
package app.font;

import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.yandex.div.core.font.DivTypefaceProvider;

public final class TypefaceHelper {

  @Deprecated
  @Nullable
  public static Typeface regularTypeface(final DivTypefaceProvider provider) {
    return provider.getRegular();
  }

}

/*
 * Forwards image requests to a DivImageLoader, with one method for loadImage and one for
 * loadImageBytes, and drops the trailing int argument in both.
 */
package app.image;

import androidx.annotation.NonNull;

import com.yandex.div.core.images.DivImageDownloadCallback;
import com.yandex.div.core.images.DivImageLoader;
import com.yandex.div.core.images.LoadReference;

public final class ImageLoadHelper {

  @NonNull
  public static LoadReference loadImage(
      final DivImageLoader loader,
      @NonNull final String url,
      @NonNull final DivImageDownloadCallback callback,
      final int ignored) {

    // The loader gets only the URL and callback, and its reference goes straight back to the
    // caller.
    return loader.loadImage(url, callback);
  }

  @NonNull
  public static LoadReference loadImageBytes(
      final DivImageLoader loader,
      @NonNull final String url,
      @NonNull final DivImageDownloadCallback callback,
      final int ignored) {

    // As above, the int is not passed on.
    return loader.loadImageBytes(url, callback);
  }

}

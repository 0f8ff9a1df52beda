// Stand-in for DivKit (com.yandex.div), which no registry serves: the types app/ hands on to.
package com.yandex.div.core.images;

import androidx.annotation.NonNull;

/** Loads an image, or its raw bytes, and reports to the callback. */
public interface DivImageLoader {
  @NonNull
  LoadReference loadImage(@NonNull String imageUrl, @NonNull DivImageDownloadCallback callback);

  @NonNull
  LoadReference loadImageBytes(@NonNull String imageUrl, @NonNull DivImageDownloadCallback callback);
}

// Stand-in for InMobi (com.inmobi), the client of an ad service that can't be had here.
package com.inmobi.ads;

/** Fetches an ad first, so its bid is known, and loads the fetched ad later. */
public interface PreloadManager {
  void preload();

  void load();
}

// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
  void onFyberMarketplaceInitialized(FyberInitStatus status);

  enum FyberInitStatus {
    SUCCESSFULLY
  }
}

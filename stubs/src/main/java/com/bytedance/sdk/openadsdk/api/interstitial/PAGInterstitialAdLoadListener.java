// Stand-in for Pangle (com.bytedance.sdk.openadsdk.api), the client of an ad service that can't be had here.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGInterstitialAdLoadListener extends PAGLoadListener<PAGInterstitialAd> {}

// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), the client of an ad service that can't be had here.
package com.yandex.mobile.ads.rewarded;

/** The reward a user earned by watching an ad. */
public interface Reward {}

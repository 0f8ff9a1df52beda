// Stand-in for Google Mobile Ads (com.google.android.gms.ads), the client of an ad service that can't be had here.
package com.google.ads.mediation.admob;

/** The class network extras are keyed by. */
public final class AdMobAdapter {}

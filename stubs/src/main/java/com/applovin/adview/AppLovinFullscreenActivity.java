// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.adview;

import android.app.Activity;

/** The activity full-screen ads would show in; the stand-in's ads show no screen. */
public class AppLovinFullscreenActivity extends Activity {}

// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.impl.sdk.c;

/** A minified enum of the SDK's internals; the adapter touches its constant aJn. */
public enum a_2 {
  aJn
}

// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk.model;

/** The placement a rewarded video is shown in. */
public class Placement {}

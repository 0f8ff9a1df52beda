// Stand-in for IronSource (com.ironsource), the client of an ad service that can't be had here.
package com.ironsource.mediationsdk;

/** The floor, as a CPM in USD, that an ad of a unit must pay; none when empty. */
public final class WaterfallConfiguration {
  final Double floor;

  private WaterfallConfiguration(Double floor) {
    this.floor = floor;
  }

  public static WaterfallConfigurationBuilder builder() {
    return new WaterfallConfigurationBuilder();
  }

  public static WaterfallConfiguration empty() {
    return new WaterfallConfiguration(null);
  }

  public static final class WaterfallConfigurationBuilder {
    private Double floor;

    public WaterfallConfigurationBuilder setFloor(double floor) {
      this.floor = floor;
      return this;
    }

    public WaterfallConfiguration build() {
      return new WaterfallConfiguration(floor);
    }
  }
}

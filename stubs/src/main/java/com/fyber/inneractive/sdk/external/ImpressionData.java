// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

/** What an impression showed and what it paid. */
public class ImpressionData {
  private final String creativeId;
  private final Pricing pricing;

  ImpressionData(String creativeId, Pricing pricing) {
    this.creativeId = creativeId;
    this.pricing = pricing;
  }

  public String getCreativeId() {
    return creativeId;
  }

  public Pricing getPricing() {
    return pricing;
  }

  public static class Pricing {
    private final String currency;
    private final double value;

    Pricing(String currency, double value) {
      this.currency = currency;
      this.value = value;
    }

    public String getCurrency() {
      return currency;
    }

    public double getValue() {
      return value;
    }
  }
}

// Stand-in for InMobi (com.inmobi), the client of an ad service that can't be had here.
package com.inmobi.ads;

/** The outcome of a fetch or load. */
public final class InMobiAdRequestStatus {
  private final StatusCode statusCode;

  public InMobiAdRequestStatus(StatusCode statusCode) {
    this.statusCode = statusCode;
  }

  public StatusCode getStatusCode() {
    return statusCode;
  }

  public String getMessage() {
    return statusCode.toString();
  }

  public enum StatusCode {
    NO_ERROR,
    NO_FILL,
    NETWORK_UNREACHABLE,
    REQUEST_TIMED_OUT,
    LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
    GET_SIGNALS_CALLED_WHILE_LOADING,
    REPETITIVE_LOAD,
    EARLY_REFRESH_REQUEST,
    REQUEST_INVALID,
    MISSING_REQUIRED_DEPENDENCIES,
    MONETIZATION_DISABLED,
    CONFIGURATION_ERROR,
    INTERNAL_ERROR
  }
}

package android.adservices.topics;

/**
 * Topics request from an App or an SDK. The object contains the information needed to describe a
 * request.
 */
public final class GetTopicsRequest {

  private final String adsSdkName;
  private final boolean recordObservation;

  /**
   * Constructs a {@link GetTopicsRequest}.
   *
   * @param adsSdkName the name of the Ads SDK for app to get topics on its behalf.
   * @param recordObservation whether calling Sdk has observed the topic or not.
   */
  private GetTopicsRequest(String adsSdkName, boolean recordObservation) {
    // Both fields are final, so a built request never changes. The builder can still be changed
    // and used for more builds.
    this.adsSdkName = adsSdkName;
    this.recordObservation = recordObservation;
  }

  /** Get the {@link #adsSdkName}. */
  public String getAdsSdkName() {
    return adsSdkName;
  }

  /** Get whether the caller has observed the topic returned. */
  public boolean shouldRecordObservation() {
    return recordObservation;
  }

  /** A builder for {@link GetTopicsRequest}. */
  public static final class Builder {
    private String adsSdkName;
    private boolean recordObservation;

    /** Creates a {@link Builder} for {@link GetTopicsRequest} objects. */
    public Builder() {
      // Defaults are an empty SDK name and recording on. build() passes them through unchanged if
      // no setter is called.
      this.adsSdkName = "";
      this.recordObservation = true;
    }

    /**
     * This is the ads Sdk name for app to get topics on its behalf. By default it is empty.
     *
     * @param adsSdkName the Ads Sdk name.
     * @return the Request builder.
     */
    public GetTopicsRequest.Builder setAdsSdkName(String adsSdkName) {
      // There is no null check, so a null name is stored and later returned by getAdsSdkName as it
      // was given.
      this.adsSdkName = adsSdkName;
      return this;
    }

    /**
     * True indicate the topic is already used to serve ads and false indicates the topic is not
     * used to serve ads.
     *
     * <p>By default it is true.
     *
     * @param recordObservation whether calling Sdk has observed the topic or not.
     * @return the Request builder.
     */
    public GetTopicsRequest.Builder setShouldRecordObservation(boolean recordObservation) {
      this.recordObservation = recordObservation;
      return this;
    }

    /** Builds a {@link GetTopicsRequest} instance. */
    public GetTopicsRequest build() {
      return new GetTopicsRequest(this.adsSdkName, this.recordObservation);
    }
  }
}

package android.adservices.topics;

import java.util.List;

/**
 * Topics Response from an App or an SDK. The object contains the information for the requested
 * topics.
 */
public final class GetTopicsResponse {
  // Topics the caller could get.
  private final List<Topic> topics;

  private GetTopicsResponse(List<Topic> topics) {
    this.topics = topics;
  }

  /** Get the Topics. */
  public List<Topic> getTopics() {
    // The list is the copy made in build(). The constructor is private, so every response gets its
    // list from there.
    return this.topics;
  }

  /** A builder for {@link GetTopicsResponse}. */
  public static final class Builder {
    private final List<Topic> topics;

    /**
     * Creates a {@link GetTopicsResponse.Builder} for {@link GetTopicsResponse} objects.
     *
     * @param topics the list of the topic object.
     */
    public Builder(List<Topic> topics) {
      // The list is held by reference until build(). List.copyOf there throws NullPointerException
      // on a null list or null elements.
      this.topics = topics;
    }

    /** Builds a {@link GetTopicsResponse} instance. */
    public GetTopicsResponse build() {
      // Ensure all input parameters are immutable.
      return new GetTopicsResponse(List.copyOf(topics));
    }
  }
}

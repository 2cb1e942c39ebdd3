package android.adservices.topics;

import java.util.Objects;

/**
 * Topic learnt by the Topics API. The object contains the information needed to describe a topic.
 */
public final class Topic {
  // This is the version for the entire taxonomy.
  private final long taxonomyVersion;

  // This is the version for the classifier model.
  private final long modelVersion;

  // This is the ID for the topic.
  private final int topicId;

  /**
   * Constructs a {@link Topic}.
   *
   * @param taxonomyVersion a given version to describe a T-tree for topic taxonomy.
   * @param modelVersion a given version to describe a classifier model.
   * @param topicId a taxonomy topic ID.
   */
  public Topic(long taxonomyVersion, long modelVersion, int topicId) {
    this.taxonomyVersion = taxonomyVersion;
    this.modelVersion = modelVersion;
    this.topicId = topicId;
  }

  /** @return the version value used for taxonomy. */
  public long getTaxonomyVersion() {
    return this.taxonomyVersion;
  }

  /** @return the version value used for model. */
  public long getModelVersion() {
    return this.modelVersion;
  }

  /** @return the Topic ID. */
  public int getTopicId() {
    return this.topicId;
  }

  @Override
  public boolean equals(Object other) {
    // Topics are equal only when taxonomy version, model version and ID all match. The same ID
    // under another version is a different topic.
    return (other instanceof Topic)
        && ((Topic) other).taxonomyVersion == this.taxonomyVersion
        && ((Topic) other).modelVersion == this.modelVersion
        && ((Topic) other).topicId == this.topicId;
  }

  @Override
  public int hashCode() {
    // This hashes the same three fields that equals compares, so equal topics hash alike in sets
    // and maps.
    return Objects.hash(this.taxonomyVersion, this.modelVersion, this.topicId);
  }
}

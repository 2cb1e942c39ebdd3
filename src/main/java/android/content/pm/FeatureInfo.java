/*
 * Class with a private constructor and no members, so no instance can be created outside it.
 */
package android.content.pm;

public class FeatureInfo {
    private FeatureInfo() {
    }
}

package android.content.pm;

public class FeatureInfo {
    public String name;
    public int version;
    public int reqGlEsVersion;
    public int flags;

    public FeatureInfo() {
    }
}

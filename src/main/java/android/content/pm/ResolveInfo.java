package android.content.pm;

/**
 * One component an intent resolved to; exactly one of the three infos is set.
 */
public class ResolveInfo {
    public ActivityInfo activityInfo;
    public ServiceInfo serviceInfo;
    public ProviderInfo providerInfo;
    public int specificIndex = -1;
    public boolean isDefault;
    public String resolvePackageName;

    public ResolveInfo() {
    }
}

/*
 * Adds the owning application, process name and the enabled, exported and direct-boot switches to
 * the shared item fields. The copy constructor shares the applicationInfo reference, so edits to
 * that object show through both copies. getApplicationInfo hands the owner to the superclass's
 * label lookup.
 */
package android.content.pm;

/**
 * A manifest component (activity, receiver, service, provider) of the application.
 */
public class ComponentInfo extends PackageItemInfo {
    public ApplicationInfo applicationInfo;
    public String processName;
    public boolean enabled = true;
    public boolean exported;
    public boolean directBootAware;

    public ComponentInfo() {
    }

    public ComponentInfo(ComponentInfo orig) {
        super(orig);
        applicationInfo = orig.applicationInfo;
        processName = orig.processName;
        enabled = orig.enabled;
        exported = orig.exported;
        directBootAware = orig.directBootAware;
    }

    @Override
    ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    /** Its own label, else the application's, else the class name. */
    @Override
    public CharSequence loadLabel(PackageManager pm) {
        // This branch is also taken when applicationInfo is null, so the superclass falls back to
        // name, then packageName.
        if (nonLocalizedLabel != null || labelRes != 0 || applicationInfo == null) return super.loadLabel(pm);
        // The application's own loadLabel resolves its labelRes against itself.
        if (applicationInfo.nonLocalizedLabel != null || applicationInfo.labelRes != 0) return applicationInfo.loadLabel(pm);
        return name;
    }
}

package android.content.pm;

import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One component an intent resolved to; exactly one of the three infos is set.
 */
public class ResolveInfo implements Parcelable {
    public ActivityInfo activityInfo;
    public ServiceInfo serviceInfo;
    public ProviderInfo providerInfo;
    public IntentFilter filter;
    public int priority;
    public int preferredOrder;
    public int match;
    public int specificIndex = -1;
    public boolean isDefault;
    public int labelRes;
    public CharSequence nonLocalizedLabel;
    public int icon;
    public String resolvePackageName;

    public ResolveInfo() {
    }

    public ResolveInfo(ResolveInfo orig) {
        activityInfo = orig.activityInfo;
        serviceInfo = orig.serviceInfo;
        providerInfo = orig.providerInfo;
        filter = orig.filter;
        priority = orig.priority;
        preferredOrder = orig.preferredOrder;
        match = orig.match;
        specificIndex = orig.specificIndex;
        isDefault = orig.isDefault;
        labelRes = orig.labelRes;
        nonLocalizedLabel = orig.nonLocalizedLabel;
        icon = orig.icon;
        resolvePackageName = orig.resolvePackageName;
    }

    private ComponentInfo component() {
        if (activityInfo != null) return activityInfo;
        if (serviceInfo != null) return serviceInfo;
        return providerInfo;
    }

    public CharSequence loadLabel(PackageManager pm) {
        if (nonLocalizedLabel != null) return nonLocalizedLabel;
        if (labelRes != 0 && resolvePackageName != null) {
            var label = pm.getText(resolvePackageName, labelRes, null);
            if (label != null) return label.toString().trim();
        }
        var ci = component();
        return ci != null ? ci.loadLabel(pm) : null;
    }

    public Drawable loadIcon(PackageManager pm) {
        var ci = component();
        return ci != null ? ci.loadIcon(pm) : pm.getDefaultActivityIcon();
    }

    @Override
    public String toString() {
        var ci = component();
        return "ResolveInfo{" + Integer.toHexString(System.identityHashCode(this)) + " " + (ci != null ? ci.packageName + "/" + ci.name : "") + " m=0x" + Integer.toHexString(match) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeValue(this);
    }
}

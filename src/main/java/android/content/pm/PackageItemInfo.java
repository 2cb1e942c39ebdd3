package android.content.pm;

import android.os.Bundle;

/**
 * Fields every manifest item shares: name, package, label, icon and meta-data.
 */
public class PackageItemInfo {
    public String name;
    public String packageName;
    public int labelRes;
    public CharSequence nonLocalizedLabel;
    public int icon;
    public Bundle metaData;

    public PackageItemInfo() {
    }

    public PackageItemInfo(PackageItemInfo orig) {
        name = orig.name;
        packageName = orig.packageName;
        labelRes = orig.labelRes;
        nonLocalizedLabel = orig.nonLocalizedLabel;
        icon = orig.icon;
        metaData = orig.metaData;
    }

    /** The application this item belongs to, whose resources hold its label. */
    ApplicationInfo getApplicationInfo() {
        return null;
    }

    /** The literal label, else the label resource, else the name, else the package. */
    public CharSequence loadLabel(PackageManager pm) {
        if (nonLocalizedLabel != null) return nonLocalizedLabel;
        if (labelRes != 0) {
            var label = pm.getText(packageName, labelRes, getApplicationInfo());
            if (label != null) return label.toString().trim();
        }
        return name != null ? name : packageName;
    }
}

package android.content;

import android.os.Parcel;
import android.os.Parcelable;

public final class ComponentName implements Parcelable, Cloneable, Comparable<ComponentName> {
    private final String packageName;
    private final String className;

    public ComponentName(String pkg, String cls) {
        if (pkg == null) throw new NullPointerException("snx: package name is null");
        if (cls == null) throw new NullPointerException("snx: class name is null");
        packageName = pkg;
        className = cls;
    }

    public ComponentName(Context pkg, String cls) {
        this(pkg.getPackageName(), cls);
    }

    public ComponentName(Context pkg, Class<?> cls) {
        this(pkg.getPackageName(), cls.getName());
    }

    public static ComponentName createRelative(String pkg, String cls) {
        return new ComponentName(pkg, cls.startsWith(".") ? pkg + cls : cls);
    }

    @Override
    public ComponentName clone() {
        return new ComponentName(packageName, className);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    /** The class name with the package prefix shortened to '.'. */
    public String getShortClassName() {
        if (className.startsWith(packageName) && className.length() > packageName.length()
                && className.charAt(packageName.length()) == '.')
            return className.substring(packageName.length());
        return className;
    }

    public String flattenToString() {
        return packageName + "/" + className;
    }

    public String flattenToShortString() {
        return packageName + "/" + getShortClassName();
    }

    public String toShortString() {
        return "{" + flattenToShortString() + "}";
    }

    public static ComponentName unflattenFromString(String str) {
        int sep = str.indexOf('/');
        if (sep < 0 || sep + 1 >= str.length()) return null;
        var pkg = str.substring(0, sep);
        var cls = str.substring(sep + 1);
        return new ComponentName(pkg, cls.charAt(0) == '.' ? pkg + cls : cls);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComponentName c && c.packageName.equals(packageName) && c.className.equals(className);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode() + className.hashCode();
    }

    @Override
    public int compareTo(ComponentName that) {
        int v = packageName.compareTo(that.packageName);
        return v != 0 ? v : className.compareTo(that.className);
    }

    @Override
    public String toString() {
        return "ComponentInfo{" + packageName + "/" + className + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(className);
    }

    public static final Creator<ComponentName> CREATOR = new Creator<>() {
        public ComponentName createFromParcel(Parcel in) {
            return new ComponentName(in.readString(), in.readString());
        }

        public ComponentName[] newArray(int size) {
            return new ComponentName[size];
        }
    };
}

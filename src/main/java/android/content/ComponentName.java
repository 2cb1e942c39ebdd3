/*
 * Value pair of a package and a class name, both required non-null, with equality and hashing over
 * both and string forms built from them.
 */
package android.content;

public final class ComponentName {
    private final String packageName;
    private final String className;

    public ComponentName(String pkg, String cls) {
        if (pkg == null) throw new NullPointerException("snx: package name is null");
        if (cls == null) throw new NullPointerException("snx: class name is null");
        packageName = pkg;
        className = cls;
    }

    public String getClassName() {
        return className;
    }

    /** The class name with the package prefix shortened to '.'. */
    public String getShortClassName() {
        // For package com.example and class com.example.ui.Main this yields .ui.Main;
        // com.examplex.Main stays whole because the next character is not '.', and so does a class
        // equal to the package.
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

    @Override
    public boolean equals(Object o) {
        // The pattern match also rejects null and other types.
        return o instanceof ComponentName c && c.packageName.equals(packageName) && c.className.equals(className);
    }

    @Override
    public int hashCode() {
        // Summing the two hashes keeps equal names at equal hashes, as equals requires.
        return packageName.hashCode() + className.hashCode();
    }

    @Override
    public String toString() {
        return "ComponentInfo{" + packageName + "/" + className + "}";
    }
}

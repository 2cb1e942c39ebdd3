package snx.dalvik;

/** The app's class loader: classes through translate, native libraries
 *  from the APK's library directory, resources from the base APK and
 *  its splits. */
public final class AppClassLoader extends dalvik.system.PathClassLoader {
    static { registerAsParallelCapable(); }

    /**
     * Classes, libraries and resources all come from the overrides below, not from this path.
     */
    public AppClassLoader(ClassLoader parent) { super(parent, "app", null, null); }

    @Override
    public String findLibrary(String name) {
        var lib = new java.io.File(snx.android.Apk.libraryDir(), System.mapLibraryName(name));
        // Null when the file is absent, so the caller reports the library as not found.
        return lib.isFile() ? lib.getPath() : null;
    }

    /** The APK's native library directory. */
    @Override
    public String getLdLibraryPath() { return snx.android.Apk.libraryDir(); }

    /** Spelled as a PathClassLoader over the APK shows itself. */
    @Override
    public String toString() {
        return "dalvik.system.PathClassLoader[DexPathList[[zip file \"" + snx.android.Apk.path()
            + "\"],nativeLibraryDirectories=[" + snx.android.Apk.libraryDir() + "]]]";
    }

    /**
     * Holder class: the zips open on the first resource lookup, not when the loader is built.
     */
    private static final class Apks {
        /** Every APK's zip, the base's and the splits', opened once on
         *  first use; an unreadable one is skipped with a warning. */
        static final java.util.List<java.util.zip.ZipFile> zips = load();

        private static java.util.List<java.util.zip.ZipFile> load() {
            var paths = new java.util.ArrayList<String>();
            paths.add(snx.android.Apk.path());
            var split = snx.android.Apk.splitPaths();
            if (split != null) java.util.Collections.addAll(paths, split);
            var zips = new java.util.ArrayList<java.util.zip.ZipFile>();
            for (var apk : paths) try {
                if (apk != null) zips.add(new java.util.zip.ZipFile(apk));
            } catch (java.io.IOException e) {
                android.util.Log.w("snx", "the APK " + apk + " is not readable for its resources: " + e);
            }
            return zips;
        }
    }

    /** A jar: URL of one entry in an APK, or null. */
    private static java.net.URL url(java.util.zip.ZipFile apk, String name) {
        try {
            // The URI constructor quotes the APK path and the entry name where a URI needs it.
            return new java.net.URI("jar", "file:" + new java.io.File(apk.getName()).getAbsolutePath()
                + "!/" + name, null).toURL();
        } catch (java.net.URISyntaxException | java.net.MalformedURLException e) {
            return null;
        }
    }

    @Override
    protected java.net.URL findResource(String name) {
        // The base APK comes first, then the splits in order. The first file entry wins, and
        // directories never match.
        for (var apk : Apks.zips) {
            var entry = apk.getEntry(name);
            if (entry != null && !entry.isDirectory()) return url(apk, name);
        }
        return null;
    }

    @Override
    protected java.util.Enumeration<java.net.URL> findResources(String name) {
        var found = new java.util.ArrayList<java.net.URL>();
        for (var apk : Apks.zips) {
            var entry = apk.getEntry(name);
            var location = entry != null && !entry.isDirectory() ? url(apk, name) : null;
            if (location != null) found.add(location);
        }
        return java.util.Collections.enumeration(found);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        var bytes = translate(name);
        // A null from translate means no such class.
        if (bytes == null) throw new ClassNotFoundException(name);
        return defineClass(name, bytes, 0, bytes.length);
    }
    private static native byte[] translate(String name);
}

package dalvik.system;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The app loader's base. Classes come only through a subclass (no dex here), native libraries from
 * the library search path, resources from the dex path's zips.
 */
public class PathClassLoader extends ClassLoader {
    static {
        // A subclass can register as parallel capable only when its superclass did.
        registerAsParallelCapable();
    }

    private final String dexPath;
    private final String librarySearchPath;

    /** name is the loader's name; either path may be null (colon-separated lists otherwise). */
    public PathClassLoader(ClassLoader parent, String name, String dexPath, String librarySearchPath) {
        super(name, parent);
        this.dexPath = dexPath;
        this.librarySearchPath = librarySearchPath;
    }

    private static String[] split(String path) {
        return path == null || path.isEmpty() ? new String[0] : path.split(File.pathSeparator);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        throw new ClassNotFoundException("Didn't find class \"" + name + "\" on path: " + dexPath);
    }

    @Override
    public String findLibrary(String name) {
        for (var dir : split(librarySearchPath)) {
            var lib = new File(dir, System.mapLibraryName(name));
            if (lib.isFile()) return lib.getPath();
        }
        return null;
    }

    public String getLdLibraryPath() {
        return librarySearchPath != null ? librarySearchPath : "";
    }

    @Override
    protected URL findResource(String name) {
        var all = findResources(name);
        return all.hasMoreElements() ? all.nextElement() : null;
    }

    @Override
    protected Enumeration<URL> findResources(String name) {
        var found = new ArrayList<URL>();
        for (var zip : split(dexPath)) {
            try (var file = new java.util.zip.ZipFile(zip)) {
                var entry = file.getEntry(name);
                if (entry != null && !entry.isDirectory())
                    found.add(new java.net.URI("jar:" + new File(zip).toURI() + "!/" + name).toURL());
            } catch (IOException | java.net.URISyntaxException e) {
                // An unreadable zip holds no resources.
            }
        }
        return Collections.enumeration(found);
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + dexPath + "]";
    }
}

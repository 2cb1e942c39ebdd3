package dalvik.system;

import java.io.File;

/**
 * The app loader's base. There is no dex here: classes and resources come through a subclass
 * (ClassLoader's findClass and findResource find nothing), native libraries from the library
 * search path.
 */
public class PathClassLoader extends ClassLoader {
    static {
        // A subclass can register as parallel capable only when its superclass did.
        registerAsParallelCapable();
    }

    private final String librarySearchPath;

    /** name is the loader's name; librarySearchPath a list of directories, or null. */
    public PathClassLoader(ClassLoader parent, String name, String dexPath, String librarySearchPath) {
        super(name, parent);
        this.librarySearchPath = librarySearchPath;
    }

    @Override
    public String findLibrary(String name) {
        if (librarySearchPath == null) return null;
        for (var dir : librarySearchPath.split(File.pathSeparator)) {
            var lib = new File(dir, System.mapLibraryName(name));
            if (lib.isFile()) return lib.getPath();
        }
        return null;
    }

    public String getLdLibraryPath() {
        return librarySearchPath != null ? librarySearchPath : "";
    }
}

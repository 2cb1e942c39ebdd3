/*
 * Exposes the device's external storage directory to the system document picker as one root,
 * "primary", through the DocumentsProvider callbacks. A document ID is "primary:" followed by the
 * path relative to that directory. documentId turns a file into an ID, and fileOf turns an ID back
 * into a file, using inside to keep the result under the storage directory. Query methods fill
 * MatrixCursors one row per file through row. Create, delete, copy, move and rename act directly
 * on the file system and report failures as IllegalStateException. shared lets callers expose a
 * file stored elsewhere by linking it into the root.
 */
package snx.android.provider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

public final class ExternalStorageProvider extends DocumentsProvider {
    public static final String  AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT      = "primary"; // AOSP's text volume name, which maps to the external storage root

    /**
     * Default projection used when a caller passes null columns; MatrixCursor row builders ignore
     * values for column names missing from the projection, so row() can always add all six.
     */
    private static final String[] DOCUMENT_COLUMNS = {
        Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
        Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE
    };

    private static final String[] ROOT_COLUMNS = {
        Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_TITLE,
        Root.COLUMN_DOCUMENT_ID, Root.COLUMN_AVAILABLE_BYTES,
    };

    /**
     * Regular files can be written and deleted, while directories can be deleted and created in;
     * row() chooses between the two sets with isDirectory().
     */
    private static final int FILE_FLAGS = Document.FLAG_SUPPORTS_WRITE
        | Document.FLAG_SUPPORTS_DELETE;

    private static final int DIR_FLAGS = Document.FLAG_SUPPORTS_DELETE
        | Document.FLAG_DIR_SUPPORTS_CREATE;

    /**
     * Made absolute so the string prefix checks in documentId compare against absolute file paths.
     */
    private static File root() {
        return Environment.getExternalStorageDirectory().getAbsoluteFile();
    }

    // Maps a file to a document ID as "<root>:<path>". Files outside the storage root have no
    // document ID, so we return null for them.
    public static String documentId(File file) {
        var path = file.getAbsolutePath();
        var dir  = root().getPath();
        if (path.equals(dir)) return ROOT + ":";
        // The trailing "/" stops a sibling such as "/storage/emulated/01" from matching a root of
        // "/storage/emulated/0". Example: "/storage/emulated/0/Download/a.txt" gives
        // "primary:Download/a.txt".
        if (!path.startsWith(dir + "/")) return null;
        return ROOT + ':' + path.substring(dir.length() + 1);
    }

    // Ensures that a file is shared via a symlink from the external storage root, and returns the
    // shared file. Returns null if that failed somehow.
    public static File shared(File file) {
        var source = file.getAbsoluteFile();
        // A file already under the root needs no link and is returned unchanged.
        if (documentId(source) != null) return source;

        var dir = root();
        dir.mkdirs();
        // Tries "a.txt", then "a.txt (1)" up to "a.txt (99)". A link already pointing at this
        // source is reused, so repeated calls return the same file. A name held by another link or
        // a real file moves on to the next candidate. After 100 misses, or on any IOException, the
        // result is null.
        for (int i = 0; i < 100; i++) {
            var  name = i == 0 ? source.getName() : source.getName() + " (" + i + ")";
            var  symlink = new File(dir, name);
            var  path = symlink.toPath();
            try  {
                if (Files.isSymbolicLink(path)) {
                    if (Files.readSymbolicLink(path).equals(source.toPath())) return symlink;
                } else if (!symlink.exists()) {
                    Files.createSymbolicLink(path, source.toPath());
                    return symlink;
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    // Maps document IDs into files. We only expose a single root, and thus, merged with the
    // root ID, document IDs are just relative paths to it.
    private static File fileOf(String document) throws FileNotFoundException {
        // A null ID or one without a colon leaves i at -1 and is rejected, as is any prefix other
        // than "primary". Example: "primary:Download" maps to the root's Download directory, and
        // "primary:" maps to the root itself.
        var i = document != null ? document.indexOf(':') : -1;
        if (i < 0 || !ROOT.equals(document.substring(0, i)))
            throw new FileNotFoundException("No root for " + document);

        var path = document.substring(i + 1);
        return path.isEmpty() ? root() : inside(root(), path);
    }

    // Resolves a name against a directory, keeping the result within the storage root.
    private static File inside(File dir, String name) throws FileNotFoundException {
        // normalize() folds ".." segments before the check, so a name like "../x" that climbs
        // above the storage root throws. Path.startsWith compares whole name elements, not
        // characters.
        var base = root().toPath().normalize();
        var path = dir.toPath().resolve(name).normalize();
        if (!path.startsWith(base)) throw new FileNotFoundException("No root for " + name);
        return path.toFile();
    }

    // Provider impl.
    @Override public boolean onCreate() { return true; }

    @Override public Cursor queryRoots(String[] columns) {
        var cursor = new MatrixCursor((columns != null ? columns : ROOT_COLUMNS));
        var dir    = root();
        // Only one root row is ever produced; its document ID comes out as "primary:" because
        // documentId special-cases the root path.
        cursor.newRow()
            .add(Root.COLUMN_ROOT_ID,         ROOT)
            .add(Root.COLUMN_FLAGS,           Root.FLAG_LOCAL_ONLY | Root.FLAG_SUPPORTS_CREATE
                                                                   | Root.FLAG_SUPPORTS_IS_CHILD)
            .add(Root.COLUMN_TITLE,           "Internal storage")
            .add(Root.COLUMN_DOCUMENT_ID,     documentId(dir))
            .add(Root.COLUMN_AVAILABLE_BYTES, dir.getUsableSpace());
        return cursor;
    }

    private static void row(MatrixCursor cursor, File it) {
        var  dir  = it.isDirectory();
        // File.getName() is empty for a filesystem root such as "/", hence the "/" display name.
        // Directories report a null size.
        cursor.newRow()
            .add(Document.COLUMN_DOCUMENT_ID, documentId(it))
            .add(Document.COLUMN_MIME_TYPE,   dir ? Document.MIME_TYPE_DIR : mimeType(it.getName()))
            .add(Document.COLUMN_DISPLAY_NAME,it.getName().isEmpty() ? "/" : it.getName())
            .add(Document.COLUMN_LAST_MODIFIED,it.lastModified())
            .add(Document.COLUMN_FLAGS,       dir ? DIR_FLAGS : FILE_FLAGS)
            .add(Document.COLUMN_SIZE,        dir ? null : it.length());
    }

    private static String mimeType(String name) {
        // Only the text after the last dot is looked up, lowercased: "Photo.JPG" becomes "jpg".
        // Names without a dot, or with an extension the map doesn't know, fall back to
        // application/octet-stream.
        var dot     = name.lastIndexOf('.');
        var mime    = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                        name.substring(dot + 1).toLowerCase(Locale.ROOT)) : null;
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Cursor queryDocument(String document, String[] columns)
            throws FileNotFoundException {
        var file   = fileOf(document);
        // fileOf only maps the ID, so a missing file has to be reported here.
        if (!file.exists()) throw new FileNotFoundException("Missing file for " + document
                                                                          + " at " + file);
        var cursor = new MatrixCursor((columns != null ? columns : DOCUMENT_COLUMNS));
        row(cursor, file);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parent, String[] columns, String sortOrder)
        throws FileNotFoundException {
        var  dir  = fileOf(parent);
        if (!dir.isDirectory()) throw new FileNotFoundException("Not a directory: " + parent);
        var cursor = new MatrixCursor((columns != null ? columns : DOCUMENT_COLUMNS));
        // listFiles() returns null when the directory can't be read, which yields an empty cursor.
        // Files sort by their path names.
        var files  = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (var it : files) row(cursor, it);
        }
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parent, String document) {
	    try {
            var path = fileOf(parent).getPath();
            // The parent path gets a trailing "/" so "primary:a" doesn't claim "primary:ab/c", and
            // a document is not counted as a child of itself.
            return fileOf(document).getPath().startsWith(path.endsWith("/") ? path : path + '/');
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    @Override
    public ParcelFileDescriptor openDocument(String document, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        var file = fileOf(document);
        // parseMode turns mode strings such as "r" or "rw" into open flags. The open call throws
        // FileNotFoundException when the file can't be opened in that mode.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    // Creates an empty file or directory, and then returns its document ID.
    @Override
    public String createDocument(String parent, String mimeType, String name)
        throws FileNotFoundException {
        var dir   = fileOf(parent);
        // The new name goes through inside, so a name like "../x" can't place the file outside the
        // storage root.
        var file  = inside(dir, name);
        try {
            // mkdir and createNewFile both return false when the name already exists, so a
            // duplicate name fails here instead of reusing the existing file.
            if (!(Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile()))
                throw new IllegalStateException("Failed to create " + file);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create " + file, e);
        }
        // Built from the normalized path that inside returned.
        return documentId(file);
    }

    // Deletes a document by its id.
    @Override public void deleteDocument(String document) throws FileNotFoundException {
        var file = fileOf(document);
	    if (!delete(file)) throw new IllegalStateException("Failed to delete " + file);
    }

    private static boolean delete(File it) {
        // A symbolic link is deleted as a link; its target's contents are not listed or removed.
        // Children go first because File.delete fails on a non-empty directory. Their results are
        // not checked, and a leftover child makes the final delete return false.
        var files = Files.isSymbolicLink(it.toPath()) ? null : it.listFiles();
        if (files != null) for (var d : files) delete(d);
        return it.delete();
    }

    // Copies a document somewhere else.
    @Override public String copyDocument(String document, String target)
        throws FileNotFoundException {
        var file = fileOf(document);
        var copy = new File(fileOf(target), file.getName());
        try {
            // Without copy options, Files.copy fails if the target name exists. A directory is
            // copied as an empty directory, without its contents.
            Files.copy(file.toPath(), copy.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Failed to copy " + file, e);
        }
        return documentId(copy);
    }

    @Override public String moveDocument(String document, String sourceParent, String target)
        throws FileNotFoundException {
        var file = fileOf(document);
	// The file keeps its name inside the target directory.
	var copy = new File(fileOf(target), file.getName());
	// renameTo reports failure only through its boolean result, for example when the target
	// directory is on another file system.
	if      (!file.renameTo(copy)) throw new IllegalStateException("Failed to move "+file);
        return documentId(copy);
    }

    @Override public void removeDocument(String document, String parent)
        throws FileNotFoundException {
        // Removing a document from its parent deletes it from disk, because each file has only one
        // parent here.
        deleteDocument(document);
    }

    @Override public String renameDocument(String document, String name)
        throws FileNotFoundException {
        var file = fileOf(document);
        // The new name is resolved against the file's current directory, and inside keeps it under
        // the storage root.
        var copy = inside(file.getParentFile(), name);
        if (!file.renameTo(copy)) throw new IllegalStateException("Failed to rename " + file);
        return documentId(copy);
    }
}

/*
 * Builds and parses document and tree URIs, and asks a provider to create or delete a document
 * through ContentResolver.call. Each builder encodes the IDs into path segments, which
 * getDocumentId and getTreeDocumentId read back by position. createDocument and deleteDocument put
 * the target URI under EXTRA_URI and name one of the two method strings. DocumentsProvider.call
 * reads the same key and method names, and its reply carries the new URI under EXTRA_URI too.
 */
package android.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Document URIs are content://authority/document/ID and, under a granted tree,
 * content://authority/tree/TREE_ID/document/ID.
 */
public final class DocumentsContract {
    private static final String PATH_DOCUMENT = "document";
    private static final String PATH_TREE = "tree";
    private static final String PATH_CHILDREN = "children";
    /**
     * Key for the target URI in the request bundle, and for the new document's URI in the reply.
     */
    static final String EXTRA_URI = "uri";
    /**
     * Method names that DocumentsProvider.call matches; it passes any other name to
     * ContentProvider's call.
     */
    static final String METHOD_CREATE_DOCUMENT = "android:createDocument";
    static final String METHOD_DELETE_DOCUMENT = "android:deleteDocument";

    private DocumentsContract() {
    }

    public static final class Document {
        public static final String COLUMN_DOCUMENT_ID = "document_id";
        public static final String COLUMN_MIME_TYPE = "mime_type";
        public static final String COLUMN_DISPLAY_NAME = "_display_name";
        public static final String COLUMN_LAST_MODIFIED = "last_modified";
        public static final String COLUMN_FLAGS = "flags";
        public static final String COLUMN_SIZE = "_size";
        public static final String MIME_TYPE_DIR = "vnd.android.document/directory";
        public static final int FLAG_SUPPORTS_WRITE = 1 << 1;
        public static final int FLAG_SUPPORTS_DELETE = 1 << 2;
        public static final int FLAG_DIR_SUPPORTS_CREATE = 1 << 3;

        private Document() {
        }
    }

    public static final class Root {
        public static final String COLUMN_ROOT_ID = "root_id";
        public static final String COLUMN_FLAGS = "flags";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DOCUMENT_ID = "document_id";
        public static final String COLUMN_AVAILABLE_BYTES = "available_bytes";
        public static final int FLAG_LOCAL_ONLY = 1 << 1;
        public static final int FLAG_SUPPORTS_CREATE = 1;
        public static final int FLAG_SUPPORTS_IS_CHILD = 1 << 4;

        private Root() {
        }
    }

    public static Uri buildDocumentUri(String authority, String documentId) {
        return Uri.parse("content://" + authority + "/" + PATH_DOCUMENT + "/" + Uri.encode(documentId));
    }

    public static Uri buildTreeDocumentUri(String authority, String documentId) {
        return Uri.parse("content://" + authority + "/" + PATH_TREE + "/" + Uri.encode(documentId));
    }

    /** A document inside the tree that treeUri grants. */
    public static Uri buildDocumentUriUsingTree(Uri treeUri, String documentId) {
        return Uri.parse("content://" + treeUri.getAuthority() + "/" + PATH_TREE + "/"
                + Uri.encode(getTreeDocumentId(treeUri)) + "/" + PATH_DOCUMENT + "/" + Uri.encode(documentId));
    }

    public static Uri buildChildDocumentsUriUsingTree(Uri treeUri, String parentDocumentId) {
        // Adds the children segment to the document's tree URI, the form that
        // DocumentsProvider.query answers with queryChildDocuments.
        return Uri.parse(buildDocumentUriUsingTree(treeUri, parentDocumentId) + "/" + PATH_CHILDREN);
    }

    /** The new document's URI, under the same tree as parentDocumentUri when that is a tree URI. */
    public static Uri createDocument(ContentResolver content, Uri parentDocumentUri, String mimeType, String displayName)
            throws FileNotFoundException {
        var in = new Bundle();
        // The parent also goes in the extras, since the provider finds its target from EXTRA_URI
        // and not from the URI passed to call.
        in.putParcelable(EXTRA_URI, parentDocumentUri);
        in.putString(Document.COLUMN_MIME_TYPE, mimeType);
        in.putString(Document.COLUMN_DISPLAY_NAME, displayName);
        // The provider's reply holds the new URI under EXTRA_URI.
        return call(content, parentDocumentUri, METHOD_CREATE_DOCUMENT, in).getParcelable(EXTRA_URI);
    }

    public static boolean deleteDocument(ContentResolver content, Uri documentUri) throws FileNotFoundException {
        var in = new Bundle();
        in.putParcelable(EXTRA_URI, documentUri);
        call(content, documentUri, METHOD_DELETE_DOCUMENT, in);
        // Failure is reported only by an exception, so any return is true.
        return true;
    }

    private static Bundle call(ContentResolver content, Uri uri, String method, Bundle in) throws FileNotFoundException {
        try {
            // No argument string is sent; everything travels in the extras bundle.
            return content.call(uri, method, null, in);
        } catch (IllegalArgumentException e) {
            // The provider's FileNotFoundException comes wrapped, as call declares none.
            if (e.getCause() instanceof FileNotFoundException missing) throw missing;
            // Any other IllegalArgumentException passes on unchanged.
            throw e;
        }
    }

    public static String getDocumentId(Uri documentUri) {
        List<String> paths = documentUri.getPathSegments();
        // Plain form document/ID: segments [document, X] give X; later segments such as children
        // are ignored.
        if (paths.size() >= 2 && PATH_DOCUMENT.equals(paths.get(0))) {
            return paths.get(1);
        }
        // Tree form tree/T/document/ID: segments [tree, T, document, X] give X.
        if (paths.size() >= 4 && PATH_TREE.equals(paths.get(0)) && PATH_DOCUMENT.equals(paths.get(2))) {
            return paths.get(3);
        }
        // A bare tree URI, tree/T, names no document and is rejected.
        throw new IllegalArgumentException("snx: invalid document URI: " + documentUri);
    }

    public static String getTreeDocumentId(Uri documentUri) {
        List<String> paths = documentUri.getPathSegments();
        // Both tree/T and tree/T/document/X give T; a plain document URI throws.
        if (paths.size() >= 2 && PATH_TREE.equals(paths.get(0))) {
            return paths.get(1);
        }
        throw new IllegalArgumentException("snx: invalid tree URI: " + documentUri);
    }
}

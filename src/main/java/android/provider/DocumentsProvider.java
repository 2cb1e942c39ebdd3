/*
 * Turns content-provider requests into calls on document IDs that a subclass implements. query
 * (except for the root URI), getType, openFile and call each pass the URI through documentId.
 * documentId reads the document ID and, for a tree URI, rejects any document that is neither the
 * tree's own document nor one that isChildDocument accepts. query sends the root URI to queryRoots
 * and children URIs to queryChildDocuments; call handles DocumentsContract's create and delete.
 * The optional document operations throw UnsupportedOperationException unless overridden, and
 * insert, delete and update are final and always throw.
 */
package android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;

import java.io.FileNotFoundException;

/**
 * A ContentProvider that serves documents by ID. Its entry points take document URIs
 * (document/ID, document/ID/children) and tree URIs (tree/T/document/ID[/children], where ID
 * must be T or inside it) and call the document methods below.
 */
public abstract class DocumentsProvider extends ContentProvider {
    public abstract Cursor queryRoots(String[] projection) throws FileNotFoundException;

    public abstract Cursor queryDocument(String documentId, String[] projection)
            throws FileNotFoundException;

    public abstract Cursor queryChildDocuments(String parentDocumentId, String[] projection,
                                               String sortOrder) throws FileNotFoundException;

    public abstract ParcelFileDescriptor openDocument(String documentId, String mode,
                                                      CancellationSignal signal) throws FileNotFoundException;

    /**
     * Returning false here means a tree URI reaches only the tree's own document until a subclass
     * says which IDs lie inside a parent.
     */
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return false;
    }

    /**
     * Without an override, DocumentsContract.createDocument on this provider ends in this
     * exception, which call does not catch.
     */
    public String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        throw new UnsupportedOperationException("snx: create not supported");
    }

    public void deleteDocument(String documentId) throws FileNotFoundException {
        throw new UnsupportedOperationException("snx: delete not supported");
    }

    public String copyDocument(String sourceDocumentId, String targetParentDocumentId)
            throws FileNotFoundException {
        throw new UnsupportedOperationException("snx: copy not supported");
    }

    public String moveDocument(String sourceDocumentId, String sourceParentDocumentId,
                               String targetParentDocumentId) throws FileNotFoundException {
        throw new UnsupportedOperationException("snx: move not supported");
    }

    public void removeDocument(String documentId, String parentDocumentId) throws FileNotFoundException {
        throw new UnsupportedOperationException("snx: remove not supported");
    }

    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        throw new UnsupportedOperationException("snx: rename not supported");
    }

    /**
     * The document a URI names; a tree URI may only reach its own tree.
     */
    private String documentId(Uri uri) {
        // A URI in neither document form makes getDocumentId throw IllegalArgumentException.
        String id = DocumentsContract.getDocumentId(uri);
        if ("tree".equals(uri.getPathSegments().get(0))) {
            String tree = DocumentsContract.getTreeDocumentId(uri);
            // With tree T, document T passes without asking isChildDocument; document X passes
            // only if isChildDocument(T, X) is true.
            if (!tree.equals(id) && !isChildDocument(tree, id)) {
                throw new SecurityException("snx: document " + id + " is not inside tree " + tree);
            }
        }
        return id;
    }

    private static boolean children(Uri uri) {
        var paths = uri.getPathSegments();
        // Only the last segment is checked, so both document/X/children and
        // tree/T/document/X/children count.
        return "children".equals(paths.get(paths.size() - 1));
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                              String sortOrder) {
        try {
            var paths = uri.getPathSegments();
            // The one-segment root URI has no document ID, so it is matched before documentId
            // would reject it.
            if (paths.size() == 1 && "root".equals(paths.get(0))) return queryRoots(projection);
            String id = documentId(uri);
            // A SecurityException from documentId is not caught and reaches the caller.
            return children(uri) ? queryChildDocuments(id, projection, sortOrder) : queryDocument(id, projection);
        } catch (FileNotFoundException e) {
            // query() declares nothing, so a missing document is an empty answer.
            return null;
        }
    }

    @Override
    public final String getType(Uri uri) {
        // Only the MIME type column is asked for, so it is column 0 of the first row; the try
        // block closes the cursor.
        try (Cursor cursor = queryDocument(documentId(uri), new String[]{Document.COLUMN_MIME_TYPE})) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (FileNotFoundException | IllegalArgumentException e) {
            // A missing document, or a URI that names no document, gives null; a SecurityException
            // from the tree check still propagates.
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // No cancellation signal is passed, and the mode string goes to openDocument unchanged;
        // tree URIs still get the tree check.
        return openDocument(documentId(uri), mode, null);
    }

    /** DocumentsContract's create and delete, on the document (or tree document) URI given as EXTRA_URI. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The target comes from EXTRA_URI in the extras, where DocumentsContract put it.
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        try {
            // The tree check runs before either operation, so creating under a tree needs the
            // parent inside it.
            String id = documentId(uri);
            var out = new Bundle();
            if (DocumentsContract.METHOD_CREATE_DOCUMENT.equals(method)) {
                String child = createDocument(id, extras.getString(Document.COLUMN_MIME_TYPE),
                        extras.getString(Document.COLUMN_DISPLAY_NAME));
                // The child URI keeps the request's form: under the same tree for a tree URI,
                // otherwise a plain document URI on the same authority.
                out.putParcelable(DocumentsContract.EXTRA_URI, "tree".equals(uri.getPathSegments().get(0))
                        ? DocumentsContract.buildDocumentUriUsingTree(uri, child)
                        : DocumentsContract.buildDocumentUri(uri.getAuthority(), child));
            } else if (DocumentsContract.METHOD_DELETE_DOCUMENT.equals(method)) {
                deleteDocument(id);
            } else {
                // Other method names go to ContentProvider's call, but only after documentId has
                // accepted the URI in EXTRA_URI.
                return super.call(method, arg, extras);
            }
            // A delete replies with an empty bundle.
            return out;
        } catch (FileNotFoundException e) {
            // call declares no checked exception, so the FileNotFoundException is wrapped as the
            // cause; DocumentsContract.call unwraps it.
            throw new IllegalArgumentException("snx: " + e.getMessage(), e);
        }
    }

    /**
     * Documents change only through the document methods; insert, delete and update are final so a
     * subclass cannot enable them.
     */
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("snx: insert not supported");
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("snx: delete not supported");
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("snx: update not supported");
    }
}

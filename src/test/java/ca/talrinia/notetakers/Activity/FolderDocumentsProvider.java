/*
 * Serves a plain directory through the documents contract. Document ids map to files by swapping
 * the "root" prefix for the folder's absolute path, and back again. register stores the folder in
 * a static field and creates the provider under AUTHORITY; every other method reads that field, so
 * register must be called first. query answers both single-document and child-listing URIs, call
 * handles document creation, and openFile opens the mapped file. insert, update, delete and
 * getType do nothing.
 */
package ca.talrinia.notetakers.Activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Test stand-in for a folder picked with the system's folder picker: a content provider that
 * answers the documents contract (tree URIs, child listing, create, open) over a plain directory,
 * so DocumentFile and the content resolver work under Robolectric, whose resolver reaches
 * providers through the query form DocumentsProvider no longer accepts. Document ids are "root"
 * and "root/&lt;relative path&gt;".
 */
public class FolderDocumentsProvider extends ContentProvider {

    public static final String AUTHORITY = "ca.talrinia.notetakers.test.folders";
    /**
     * This is the default projection when a query passes none. It lists the same columns that
     * addRow fills.
     */
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE,
            Document.COLUMN_LAST_MODIFIED};
    /**
     * The field is static, so the latest register call decides the folder for every instance.
     */
    private static File root;

    public static void register(File folder) {
        root = folder;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
    }

    /** The tree URI the picker hands back for the folder with this document id. */
    public static Uri treeUri(String documentId) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, documentId);
    }

    private static File file(String id) {
        // Drops "root" and appends the rest of the id to the folder path. With the folder at
        // /tmp/f, id "root/a/b.txt" gives /tmp/f/a/b.txt, and id "root" gives the folder itself.
        return new File(root.getAbsolutePath() + id.substring("root".length()));
    }

    private static String id(File file) {
        // Inverse of file(String). The file must lie under root for the cut to leave a relative
        // path.
        return "root" + file.getAbsolutePath().substring(root.getAbsolutePath().length());
    }

    /** The document a URI names: the tree's own folder, or the document under it. */
    private static File file(Uri uri) {
        // tree/<id>[/document/<id>[/children]]
        return file(uri.getPathSegments().size() >= 4 ? uri.getPathSegments().get(3)
                : uri.getPathSegments().get(1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The caller's projection is honoured; values addRow sets for columns outside it are
        // dropped by MatrixCursor.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        File file = file(uri);
        // A children URI lists the folder's entries; listFiles gives null for a missing or
        // non-directory path, which leaves the cursor empty. Any other URI returns one row, and
        // only if the file exists.
        if ("children".equals(uri.getLastPathSegment())) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) addRow(cursor, child);
            }
        } else if (file.exists()) {
            addRow(cursor, file);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only document creation is served; any other method gets null.
        if (!DocumentsContract.METHOD_CREATE_DOCUMENT.equals(method)) return null;
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        File created = new File(file(parent), extras.getString(Document.COLUMN_DISPLAY_NAME));
        try {
            // Directories are made with mkdirs and files with createNewFile. Both return false
            // when the name already exists, and null is then returned so the caller sees a
            // failure.
            if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                    ? !created.mkdirs() : !created.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        Bundle out = new Bundle();
        // The new document's URI is built under the parent's tree, so callers can keep using
        // tree-scoped operations on it.
        out.putParcelable(DocumentsContract.EXTRA_URI,
                DocumentsContract.buildDocumentUriUsingTree(parent, id(created)));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Mode strings such as "r" or "rw" are turned into descriptor flags.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Directories advertise child creation. Files advertise write and delete, and every file gets
     * a generic binary MIME type.
     */
    private static void addRow(MatrixCursor cursor, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        boolean dir = file.isDirectory();
        row.add(Document.COLUMN_DOCUMENT_ID, id(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_MIME_TYPE, dir ? Document.MIME_TYPE_DIR : "application/octet-stream");
        row.add(Document.COLUMN_FLAGS, dir ? Document.FLAG_DIR_SUPPORTS_CREATE
                : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE);
        row.add(Document.COLUMN_SIZE, file.length());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }
}

package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.FileNotFoundException;

/**
 * A document inside a granted tree, reached through DocumentsContract and the ContentResolver.
 */
public class TreeDocument {
    private final Context context;
    private final Uri uri;

    private TreeDocument(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static TreeDocument fromTreeUri(Context context, Uri treeUri) {
        return new TreeDocument(context, DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri)));
    }

    public Uri getUri() {
        return uri;
    }

    public boolean exists() {
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{Document.COLUMN_DOCUMENT_ID}, null, null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    public TreeDocument findFile(String displayName) {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                DocumentsContract.getDocumentId(uri));
        String[] columns = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(children, columns, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (displayName.equals(cursor.getString(1)))
                    return new TreeDocument(context,
                            DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
            }
        }
        return null;
    }

    public TreeDocument createDirectory(String displayName) {
        try {
            Uri created = DocumentsContract.createDocument(context.getContentResolver(), uri,
                    Document.MIME_TYPE_DIR, displayName);
            return created == null ? null : new TreeDocument(context, created);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}

/*
 * Builds Storage Access Framework tree URIs for the primary external storage volume. It checks
 * whether a persisted read grant exists for a given URI string, and launches the system folder
 * picker so the user can grant access to Android/data or Android/obb. getDataFile and getObbFile
 * find or create a package folder inside those trees, and openDescriptor opens a document from
 * them for writing. These DocumentFile lookups work only once a grant for the matching tree is
 * held.
 */
package app.storage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.util.List;

public class SafHelper {
    /**
     * This is evaluated once, at class load, and gets a trailing slash. For a root of
     * /storage/emulated/0 it becomes /storage/emulated/0/, which pathToTreeUri then strips from
     * absolute paths.
     */
    public static String storagePrefix = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /**
     * appendPath percent-encodes ':' and '/'. The string forms are therefore .../tree/primary%3A
     * here and .../tree/primary%3AAndroid%2Fdata for dataUri. hasPersistedPermission compares
     * against these encoded strings.
     */
    public static final Uri primaryUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.externalstorage.documents")
            .appendPath("tree")
            .appendPath("primary:")
            .build();
    public static final String primaryUriString = primaryUri.toString();

    public static final Uri dataUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.externalstorage.documents")
            .appendPath("tree")
            .appendPath("primary:Android/data")
            .build();
    public static final String dataUriString = dataUri.toString();

    public static final Uri obbUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.externalstorage.documents")
            .appendPath("tree")
            .appendPath("primary:Android/obb")
            .build();
    public static final String obbUriString = obbUri.toString();

    public static Uri toTreeUri(File sdcardFile) {
        return pathToTreeUri(sdcardFile.getAbsolutePath());
    }

    public static Uri pathToTreeUri(String path) {
        // replace removes every occurrence of the prefix, not only a leading one. A path outside
        // external storage keeps its full text, minus any leading slash. Example:
        // /storage/emulated/0/Android/obb becomes Android/obb, which yields
        // tree/primary%3AAndroid%2Fobb.
        path = path.replace(storagePrefix, "");
        if (path.startsWith("/"))
            path = path.substring(1);

        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.android.externalstorage.documents")
                .appendPath("tree")
                .appendPath(String.format("primary:%s", URLDecoder.decode(path)))
                .build();
    }

    public static DocumentFile getDataFile(Context context, String packageName) {
        // findFile matches a child by display name. If no such child exists, a new directory is
        // created. createDirectory returns null when creation fails, so callers must handle a null
        // result.
        DocumentFile root = DocumentFile.fromTreeUri(context, dataUri);
        DocumentFile documentFile = root.findFile(packageName);

        if (documentFile != null && documentFile.exists()) {
            return documentFile;
        } else {
            return root.createDirectory(packageName);
        }
    }

    /**
     * This mirrors getDataFile but works under the obb tree.
     */
    public static DocumentFile getObbFile(Context context, String packageName) {
        DocumentFile root = DocumentFile.fromTreeUri(context, obbUri);
        DocumentFile documentFile = root.findFile(packageName);
        if (documentFile != null && documentFile.exists()) {
            return documentFile;
        } else {
            return root.createDirectory(packageName);
        }
    }

    public static Uri treeUriForPath(Context context, String path) {
        // The relative path is resolved against the storage root, and toTreeUri then strips that
        // root off again. fromTreeUri(...).getUri() turns the tree URI into the document URI of
        // the tree's root, which suits the picker's initial location.
        final File targetFile = new File(Environment.getExternalStorageDirectory(), path);
        final Uri uri = toTreeUri(targetFile);
        return DocumentFile.fromTreeUri(context, uri).getUri();
    }

    public static boolean hasPersistedPermission(Context context, String uriString) {
        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission permission : permissions) {
            // Only a read grant on exactly this string counts. A grant on the whole volume
            // (primary%3A) does not satisfy a check for dataUriString.
            if (permission.isReadPermission() && permission.getUri().toString().equals(uriString))
                return true;
        }
        return false;
    }
    public static ParcelFileDescriptor openDescriptor(Context context,DocumentFile file) throws FileNotFoundException {
        // Mode "rwt" opens the document for reading and writing and truncates any existing
        // content.
        return context.getContentResolver().openFileDescriptor(file.getUri(), "rwt");
    }
    public static void requestDataAccess(Activity activity) {
        // Data and obb requests share request code 3000, so a result handler cannot tell them
        // apart by code alone.
        launchTreePicker(activity, 3000, treeUriForPath(activity, "Android/data"));
    }

    public static void requestObbAccess(Activity activity) {
        launchTreePicker(activity, 3000, treeUriForPath(activity, "Android/obb"));
    }
    /**
     * 通过弹窗的方式获取权限
     *
     * @param requestCode 请求码
     * @param uri         默认uri
     */
    public static void launchTreePicker(Activity activity, int requestCode, Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        //FLAG_GRANT_READ_URI_PERMISSION 授予对该URI的读权限
        //FLAG_GRANT_WRITE_URI_PERMISSION 授予对该URI的写权限
        //FLAG_GRANT_PERSISTABLE_URI_PERMISSION 授权可持久保存
        //FLAG_GRANT_PREFIX_URI_PERMISSION
        intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

        // The initial-location extra exists only from API 26. On older versions the picker opens
        // at its own default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);

        activity.startActivityForResult(intent, requestCode);
    }
}

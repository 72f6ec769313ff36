/*
 * A read-only content provider rooted at the app's external files folder, or at the internal files
 * folder when there is no external one. getUriForFile turns a file under that root into a content
 * URI from its path relative to the root. getFile maps a URI's path back onto the same root, so
 * both depend on getRoot giving the same folder. openFile and query serve only existing regular
 * files, and every write method throws.
 */
package com.fenterex.lib.utils.fileprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves files under the app's external files folder (the update packages of getDownloadDir, the
 * promo packages) read-only to the installer, as content://&lt;package&gt;.fileprovider/&lt;path&gt;.
 */
public class LSUpdateProvider extends ContentProvider {

    private static File getRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static File getDownloadDir(Context context) {
        return new File(getRoot(context), Environment.DIRECTORY_DOWNLOADS);
    }

    public static Uri getUriForFile(Context context, File file) {
        // Expects file to lie under the root: the root's path length is cut off the front, so
        // <root>/Download/a.apk becomes /Download/a.apk.
        String path = file.getAbsolutePath().substring(getRoot(context).getAbsolutePath().length());
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".fileprovider")
                .path(path).build();
    }

    private File getFile(Uri uri) throws FileNotFoundException {
        // The URI path is joined under the root; a path that names a missing file or a folder
        // fails with FileNotFoundException.
        File file = new File(getRoot(getContext()), uri.getPath());
        if (!file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up; true tells the system the provider loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the display name and size columns are offered, whatever the projection asks for.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        try {
            File file = getFile(uri);
            cursor.addRow(new Object[]{file.getName(), file.length()});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the APK type, so the installer treats any file served here as a
        // package.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}

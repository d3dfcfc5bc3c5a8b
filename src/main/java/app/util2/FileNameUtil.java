package app.util2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: names, display paths, extensions of picked documents, and copies between files,
 * streams and the documents of an export folder.
 */
public class FileNameUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /**
     * Makes the parent folder and removes an older file of that path, so a new file can be
     * written there.
     */
    public static void prepareFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Deletes the files of the folder whose names end in the suffix and that were last modified
     * more than the given number of days ago.
     */
    public static void deleteFilesOlderThan(String folder, int days, String suffix) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.DAY_OF_YEAR, -days);
        long thresholdTime = cal.getTimeInMillis();
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(suffix) && file.lastModified() < thresholdTime) {
                file.delete();
            }
        }
    }

    public static void copyFile(String source, String dest) throws IOException {
        copyStream(new FileInputStream(source), dest);
    }

    /**
     * Writes the stream to the file and closes the stream.
     */
    public static void copyStream(InputStream in, String dest) throws IOException {
        copy(in, new FileOutputStream(dest));
    }

    public static void copy(InputStream in, String dest) throws IOException {
        copyStream(in, dest);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Copies a raw resource (a bundled file or database) to the path.
     */
    public static void copyRawFile(Context context, int resId, String dest) throws IOException {
        copyStream(context.getResources().openRawResource(resId), dest);
    }

    public static void copyRawResource(Context context, int resId, String dest) throws IOException {
        copyRawFile(context, resId, dest);
    }

    /**
     * The file's size in kilobytes or megabytes, e.g. 1536 bytes give "1.5 KB".
     */
    public static String getFileSizeText(String path) {
        long size = new File(path).length();
        if (size >= 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1f MB", size / (1024f * 1024f));
        }
        return String.format(java.util.Locale.US, "%.1f KB", size / 1024f);
    }

    /**
     * Copies the file at source into the document that uri names (a document of the export
     * folder).
     */
    public static void notifySaved(Context context, String source, Uri uri) throws IOException {
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot write " + uri);
        }
        copy(new FileInputStream(source), out);
    }

    public static byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read == -1) {
                    break;
                }
                offset += read;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    public static byte[] readFile(String path) throws IOException {
        return readFileBytes(path);
    }

    /**
     * Replaces the characters a file name cannot hold, e.g. "Hot/Cold: Drinks" gives
     * "Hot_Cold_ Drinks".
     */
    public static String sanitizeFileName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static String toFileName(String name) {
        return sanitizeFileName(name);
    }

    public static String sanitize(String name) {
        return sanitizeFileName(name);
    }

    /**
     * The last segment of a path, e.g. "/tree/primary:Download" gives "primary:Download".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A folder or document URI as the user reads it: a storage tree URI
     * "content://.../tree/primary%3ADocuments/Items.csv" gives "/Documents/Items.csv"; any other
     * text is only decoded.
     */
    public static String getDisplayPath(String path) {
        if (path == null) {
            return "";
        }
        String decoded = Uri.decode(path);
        int tree = decoded.indexOf("/tree/");
        if (tree >= 0) {
            decoded = decoded.substring(tree + "/tree/".length());
            int colon = decoded.indexOf(':');
            if (colon >= 0) {
                decoded = "/" + decoded.substring(colon + 1);
            }
        }
        return decoded;
    }

    public static String toDisplayPath(String path) {
        return getDisplayPath(path);
    }

    public static String toDisplayName(String path) {
        return getDisplayPath(path);
    }

    public static String formatPath(String path) {
        return getDisplayPath(path);
    }

    public static String displayName(String path) {
        return getDisplayPath(path);
    }

    /**
     * The extension of the picked document's name as it is written ("csv" for "Items.csv",
     * "CSV" for "ITEMS.CSV"); an empty string when the name has none.
     */
    public static String getExtension(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.lastIndexOf('.') < 0) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static String getFileExtension(Context context, Uri uri) {
        return getExtension(context, uri);
    }
}

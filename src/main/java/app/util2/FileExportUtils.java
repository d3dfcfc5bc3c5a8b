package app.util2;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;

import androidx.documentfile.provider.DocumentFile;
import app.messages.MessageIds;

/**
 * Helpers for export folders reached through a tree Uri, writing under a given MIME type and
 * pruning old files by suffix.
 */
public class FileExportUtils {

    /**
     * Returns true if the string is non-null and parses to a Uri.
     */
    public static boolean isValidUri(String uri) {
        Uri parsed = uri != null ? android.net.Uri.parse(uri) : null;
        return parsed != null;
    }

    /**
     * Save file with binary MIME type
     */
    public static void saveAsBinary(Context context, Uri treeUri, String fileName, String messageId) throws IOException {
        saveWithMimeType(context, treeUri, fileName, messageId, "application/octet-stream");
    }

    /**
     * Save file with CSV MIME type
     */
    public static void saveAsCsv(Context context, Uri treeUri, String fileName, String messageId) throws IOException {
        saveWithMimeType(context, treeUri, fileName, messageId, "text/csv");
    }

    /**
     * Save file with specified MIME type
     */
    public static void saveWithMimeType(Context context, Uri treeUri, String fileName, String messageId, String mimeType) throws IOException {
        // Both failure branches show the same toast, naming the target by FileNameUtil.getFileName
        // of the tree Uri's path.
        DocumentFile dir = DocumentFile.fromTreeUri(context, treeUri);
        if (dir.isDirectory()) {
            // Deleting a same-named file first means the file created below takes its place.
            DocumentFile existingFile = dir.findFile(fileName);
            if (existingFile != null) {
                existingFile.delete();
            }
            DocumentFile file = dir.createFile(mimeType, fileName);
            // A null from createFile falls back to a lookup by name; the failure toast is shown
            // only if that also finds nothing.
            if (file == null) {
                file = dir.findFile(fileName);
            }
            if (file != null) {
                FileNameUtil.notifySaved(context, messageId, file.getUri());
            } else {
                Toast.makeText(context, String.format(context.getString(MessageIds.SAVE_FAILED), FileNameUtil.getFileName(treeUri.getPath())), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, String.format(context.getString(MessageIds.SAVE_FAILED), FileNameUtil.getFileName(treeUri.getPath())), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Delete files in directory that are older than specified days
     *
     * @param context Context used to access ContentResolver
     * @param uriStr  Directory URI
     * @param days    Days to retain
     * @param suffix  File suffix (e.g., ".csv")
     */
    public static void deleteFilesOlderThan(Context context, String uriStr, int days, String suffix) {
        // Example: days = 7 gives a threshold of exactly seven calendar days before now, at the
        // same time of day.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        long thresholdTime = cal.getTimeInMillis();
        DateFormatter.formatDateTime(thresholdTime);

        DocumentFile dir = DocumentFile.fromTreeUri(context, Uri.parse(uriStr));
        DocumentFile[] files = dir.listFiles();

        for (DocumentFile file : files) {
            if (file == null) {
                continue;
            }
            // Only names ending in the suffix are considered; the check is case-sensitive.
            if (file.getName().endsWith(suffix)) {
                long modifiedTime = file.lastModified();
                // Strictly older files are deleted; one modified exactly at the threshold is kept.
                if (modifiedTime < thresholdTime) {
                    file.delete();
                }
            }
        }
    }
}

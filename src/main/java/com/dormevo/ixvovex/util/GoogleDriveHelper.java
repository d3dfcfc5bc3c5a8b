/*
 * Wraps one Drive client, signed in as a given Android account with the drive.file scope, that
 * every method shares. Callers look up a folder by name, create it if the lookup gives null, then
 * upload into it or prune it by passing its id. An upload overwrites a same-named file already in
 * the folder. The prune deletes files by name suffix and age. Each call blocks on the network and
 * reports failure as IOException.
 */
package com.dormevo.ixvovex.util;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import app.util2.DateFormatter;

public class GoogleDriveHelper {

    private final Drive drive;

    public GoogleDriveHelper(Context context, Account account) {
        //Use the authenticated account to sign in to the Drive service.
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(context, Collections.singleton(DriveScopes.DRIVE_FILE));
        // The credential must have an account selected before the client can fetch tokens for
        // requests.
        credential.setSelectedAccount(account);
        // Build a new authorized API client service. The system property "app.drive.rootUrl"
        // points it at another Drive server.
        drive = new Drive.Builder(new NetHttpTransport(), new GsonFactory(),
                credential).setApplicationName(context.getPackageName())
                .setRootUrl(System.getProperty("app.drive.rootUrl", Drive.DEFAULT_ROOT_URL)).build();
    }

    // escapes a value placed inside single quotes of a Drive query
    private static String escapeQueryValue(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: it's.bak becomes it\'s.bak.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Walks every result page and keeps overwriting fileId, so the id returned is the first match
     * on the last page that had any match, or null when nothing matches.
     */
    private String findFileIdInParent(String fileName, String parentId) throws IOException {
        String pageToken = null;
        String fileId = null;
        do {
            // Only application/octet-stream files are searched, which is the type uploadFile
            // sends, so earlier uploads are found.
            FileList result = drive.files().list()
                    .setQ("mimeType='application/octet-stream' and trashed=false and '" + escapeQueryValue(parentId) + "' in parents and name='" + escapeQueryValue(fileName) + "'")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id,name)")
                    .setPageToken(pageToken)
                    .execute();
            Iterator<File> it = result.getFiles().iterator();
            if (it.hasNext()) {
                File file = it.next();
                fileId = file.getId();
            }
            pageToken = result.getNextPageToken();
        } while (pageToken != null);
        return fileId;
    }

    /**
     * millisLand is subtracted as a number of days: with 7, the cutoff is this moment minus seven
     * days. Every page of octet-stream files in the folder is scanned.
     */
    public void deleteFilesOlderThan(String folderId, int millisLand, String fileExtension) throws IOException {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -millisLand);
        final long firstDateMillis = cal.getTimeInMillis();
        DateFormatter.formatDateTime(firstDateMillis);
        String pageToken = null;
        do {
            FileList result = drive.files().list()
                    .setQ("mimeType='application/octet-stream' and trashed=false and '" + folderId + "' in parents")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id,name,modifiedTime)")
                    .setPageToken(pageToken)
                    .execute();
            for (File driveFile : result.getFiles()) {
                if (driveFile.getName().endsWith(fileExtension)) {
                    DateFormatter.formatDateTime(driveFile.getModifiedTime().getValue());
                    // Only files modified strictly before the cutoff are deleted. Drive's delete
                    // removes them outright instead of moving them to trash.
                    if (driveFile.getModifiedTime().getValue() < firstDateMillis) {
                        drive.files().delete(driveFile.getId()).execute();
                    }

                }
            }
            pageToken = result.getNextPageToken();
        } while (pageToken != null);
    }

    /**
     * Uploads the local file as raw bytes. If a file of that name already exists in the folder,
     * its content is replaced and its id kept. Otherwise a new file is created there.
     */
    public void uploadFile(String absoluteFileName, String driveFileName, String folderId) throws IOException {
        java.io.File uploadFile = new java.io.File(absoluteFileName);
        FileContent mediaContent = new FileContent("application/octet-stream", uploadFile);
        final String fileId = findFileIdInParent(driveFileName, folderId);
        //check if the file name fileName is existing in the parent folder
        File file = null;
        if (fileId == null) {
            //if the file fileName does not exist in the parent folder, create the file
            File fileMetadata = new File();
            fileMetadata.setName(driveFileName);
            // With no folderId no parent is set, so Drive puts the new file in the user's root.
            if (folderId != null) {
                fileMetadata.setParents(Collections.singletonList(folderId));
            }

            //Create new file in parent folder
            file = drive.files().create(fileMetadata, mediaContent)
                    .execute();
        } else {
            //update existing file in parent folder
            file = drive.files().update(fileId, new File(), mediaContent).execute();
        }
        if (file == null) {
            throw new IOException("Null result when request file creation");
        }
    }

    /**
     * A new folder is always created, even when one of the same name exists. Only the id field is
     * requested and returned.
     */
    public String createFolder(String folderName) throws IOException {
        File fileMetadata = new File();
        fileMetadata.setName(folderName);
        fileMetadata.setMimeType("application/vnd.google-apps.folder");

        File file = drive.files().create(fileMetadata)
                .setFields("id")
                .execute();
        return file.getId();
    }

    /**
     * Searches folders with this name under any parent. The drive.file scope limits matches to
     * items the app created or was granted. As in findFileIdInParent, the last page with a match
     * decides the result.
     */
    public String findFolderId(String folderName) throws IOException {
        String folderId = null;
        String pageToken = null;
        do {
            FileList result = drive.files().list()
                    .setQ("mimeType='application/vnd.google-apps.folder' and trashed=false and name='" + escapeQueryValue(folderName) + "'")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id,name)")
                    .setPageToken(pageToken)
                    .execute();
            Iterator<File> it = result.getFiles().iterator();
            if (it.hasNext()) {
                folderId = it.next().getId();
            }
            pageToken = result.getNextPageToken();
        } while (pageToken != null);
        return folderId;
    }
}

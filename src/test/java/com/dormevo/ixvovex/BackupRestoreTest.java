/*
 * Drives DatabaseActivity's settings page by tapping its preferences and the option dialogs they
 * open, with a fake document provider standing in for the backup folder and the file picker and
 * share requests answered directly. Each test writes a backupProbe setting through SettingDao and
 * reads it back with probe(), which tells which database is in place afterwards. DatabaseManager
 * hands out a shared connection, so each openDatabase() here is followed by release().
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.dao.DatabaseManager;
import app.dao.SettingDao;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.TestDatabase;

/**
 * Database page of the settings: "Backup" writes the database into the saved backup folder,
 * "Restore" with a picked file puts that copy back, and the DAOs then read the backed-up rows; a
 * copy shared from "Backup" is reported saved to Drive; "Restore demo" puts the demo database in
 * place of the own one.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** The backup folder, served the way a document tree is. */
    public static class FolderProvider extends ContentProvider {
        /**
         * Static because the provider instance is created by the framework; the test must set it
         * before any query or call reaches the provider.
         */
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A children URI, whose last segment is "children", gives one row per file name in the
            // folder, filling only the first column. Any other URI gives one row for the document
            // itself: the mime column reads directory for id "root" and octet-stream otherwise,
            // and every other column holds the document id.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("children")) {
                for (String name : folder.list()) {
                    cursor.addRow(new Object[]{name});
                }
                return cursor;
            }
            String id = DocumentsContract.getDocumentId(uri);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (projection[i].equals(DocumentsContract.Document.COLUMN_MIME_TYPE)) {
                    row[i] = id.equals("root") ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream";
                } else {
                    row[i] = id;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            Uri parent = extras.getParcelable("uri");
            Uri document = DocumentsContract.buildDocumentUriUsingTree(parent, name);
            File file = new File(folder, name);
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(document, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    // The supplier cannot throw a checked exception, so the missing-file case is
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            });
            Bundle out = new Bundle();
            out.putParcelable("uri", document);
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The manager is a process-wide singleton that an earlier test may have opened on its own
        // files; the page backs up this test's database file.
        TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    /** Taps a row of the option list that the page shows. */
    private static void pickOption(int position) {
        // The latest dialog is the option list opened by the last preference tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(ViewIds.list);
        // Measured and laid out at 600 by 600, because the list has view holders to click only
        // after layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String probe() {
        // getAll() returns a map, so a missing backupProbe row comes back as null, which the demo
        // test checks for.
        String value = new SettingDao(DatabaseManager.getInstance().openDatabase()).getAll().get("backupProbe");
        DatabaseManager.getInstance().release();
        return value;
    }

    @Test
    public void backupThenRestoreBringsBackTheBackedUpRows() throws IOException {
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        FolderProvider.folder = new File(activity.getCacheDir(), "backups");
        FolderProvider.folder.mkdirs();
        // Registers the provider under the authority of the tree URI saved just below; root's id
        // "root" makes its query report a directory.
        Robolectric.setupContentProvider(FolderProvider.class, "backup.folder");
        new AppSettings(activity).saveExportFolderUri(
                DocumentsContract.buildTreeDocumentUri("backup.folder", "root").toString());

        SettingDao dao = new SettingDao(DatabaseManager.getInstance().openDatabase());
        dao.put("backupProbe", "backed up");
        DatabaseManager.getInstance().release();

        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragmentContainer);
        page.findPreference("prefBackup").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Option 0 writes the backup into the saved folder through the provider's call(), leaving
        // exactly one file there.
        pickOption(0);
        File[] backups = FolderProvider.folder.listFiles();
        assertEquals(1, backups.length);

        dao = new SettingDao(DatabaseManager.getInstance().openDatabase());
        dao.delete("backupProbe");
        dao.put("backupProbe", "changed");
        DatabaseManager.getInstance().release();
        assertEquals("changed", probe());

        page.findPreference("prefRestore").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Option 1 restores from a picked file; the OK button then confirms, and the picker
        // request is answered with the file URI of the backup written above.
        pickOption(1);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(backups[0])));
        shadowOf(Looper.getMainLooper()).idle();

        // Seeing the value from before the backup again shows that the restored file replaced the
        // live database.
        assertEquals("backed up", probe());
    }

    @Test
    public void sharedBackupSaysWhereItWent() throws Exception {
        // FileProvider keeps the folders of the first test that shared a file.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is cleared through reflection.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragmentContainer);
        page.findPreference("prefBackup").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Option 1 shares the backup; the share request is answered with RESULT_OK and no data.
        pickOption(1);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(ViewIds.messageView);
        assertEquals("Backup saved to: Google Drive", message.getText().toString());
    }

    @Test
    public void restoreDemoPutsTheDemoDatabaseInPlace() {
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        SettingDao dao = new SettingDao(DatabaseManager.getInstance().openDatabase());
        dao.put("backupProbe", "own data");
        DatabaseManager.getInstance().release();

        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragmentContainer);
        page.findPreference("prefRestoreDemo").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // btnOk confirms the demo restore in the dialog the preference opened.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The demo database has no backupProbe row, so the own data is gone.
        assertEquals(null, probe());
        Cursor items = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select count(*) from rest_item", null);
        items.moveToFirst();
        // At least one rest_item row shows that the demo database is the one now open.
        assertTrue(items.getInt(0) > 0);
        items.close();
        DatabaseManager.getInstance().release();
    }
}

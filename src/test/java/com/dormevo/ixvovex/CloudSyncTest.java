/*
 * Runs cloud sync against a local report server. setUp registers an account and logs it in through
 * CloudReportClient, saves the returned account as the linked one and clears the change log and
 * sync state, so each test starts with nothing pending; tearDown stops the server and unlinks the
 * account. One test checks that deleting a category keeps the logged change of a table row with
 * the same local id. The other logs in through the pad, starts the sync service that the login
 * requested and waits for the upload. It then checks the server's row, the last-sync mark, the
 * row's server id and the emptied log.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.ixvovex.async.CloudReportClient;
import com.dormevo.ixvovex.async.SyncService;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.Response;
import com.dormevo.pos.bean.Table;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.dao.CategoryDao;
import app.dao.DatabaseManager;
import app.dao.TableDao;
import app.service.SyncService2;
import standin.CloudReportServerStandIn;

/**
 * Cloud sync: with a cloud account linked, a login starts the sync service, which uploads the
 * changed rows to the cloud report server and marks them synced once the server has them.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudReportServerStandIn server;
    private Response<Account> login;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.fresh(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        server = CloudReportServerStandIn.startLocal();

        // The account as the cloud page registers it and its login stores it, with the change
        // log started afresh.
        Account account = new Account();
        account.setEmail("owner@example.com");
        account.setPassword("secret");
        CloudReportClient client = new CloudReportClient(app);
        client.register(account);
        // login returns a map whose serviceData entry holds the response; its data is the account,
        // kept so the tests can build server row keys from its id.
        login = (Response<Account>) client.login("owner@example.com", "secret", false).get("serviceData");
        new AppSettings(app).saveCloudReportAccount(login.data);
        new SyncService2().clearSyncData();
        new SyncService2().resetSyncState();
    }

    @After
    public void tearDown() {
        server.stop();
        new AppSettings(app).clearCloudReportAccount();
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void deletingACategoryKeepsTheChangeOfTheTableOfTheSameId() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Table table = new Table();
        table.setName("Terrace 9");
        new TableDao(db).add(table);
        // max(id) gives the row just added, because add does not return its id here.
        Cursor cursor = db.rawQuery("select max(id) from rest_table", null);
        cursor.moveToFirst();
        long tableRow = cursor.getLong(0);
        cursor.close();
        ContentValues category = new ContentValues();
        // The category reuses the table row's local id, so only the table id in pos_sync tells the
        // two changes apart.
        category.put("id", tableRow);
        category.put("name", "Specials");
        db.insert("rest_category", null, category);

        new CategoryDao(db).delete(tableRow);

        // Exactly one entry under the table's log id shows that the category delete did not remove
        // the table row's change.
        cursor = db.rawQuery("select count(*) from pos_sync where tableId=6 and localRowId=?", new String[]{String.valueOf(tableRow)});
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }

    @Test
    public void loginSyncsChangedRowsToTheServer() throws Exception {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Table table = new Table();
        table.setName("Terrace 9");
        new TableDao(db).add(table);
        Cursor cursor = db.rawQuery("select max(id) from rest_table", null);
        cursor.moveToFirst();
        long tableRow = cursor.getLong(0);
        cursor.close();

        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = loginScreen.get();
        ShadowLooper.idleMainLooper();
        // Enters 000000 digit by digit, finding each pad button by its resource name.
        for (char c : "000000".toCharArray()) {
            screen.findViewById(screen.getResources().getIdentifier("buttonDigit" + c, "id",
                    screen.getPackageName())).performClick();
        }
        screen.findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        Intent started;
        // The login may start several services; this skips ahead to the sync service and fails if
        // the queue runs out first.
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull("the login starts no sync", started);
        } while (!started.getComponent().getClassName().equals(SyncService.class.getName()));
        // The screen that the login opens covers the login screen, which pauses it (and stops its
        // clock timer).
        loginScreen.pause();

        // Robolectric only records a service start, so the service is created and started by hand
        // with the recorded intent.
        Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
        // Server rows are keyed by account id, log table id 6 and the local row id.
        String key = login.data.getId() + "/6/" + tableRow;
        // The upload runs off the main thread, so this waits up to 200 times 50 ms, about ten
        // seconds, for the last-sync mark to be set.
        for (int i = 0; i < 200 && new AppSettings(app).getCloudReportLastSync().isEmpty(); i++) {
            Thread.sleep(50);
        }
        JsonObject row = server.getRows().get(key);
        assertNotNull(server.getRows().keySet().toString(), row);
        assertEquals("Terrace 9", row.getAsJsonObject("data").get("name").getAsString());
        assertFalse(new AppSettings(app).getCloudReportLastSync().isEmpty());

        cursor = db.rawQuery("select serverRowId from rest_table where id=?", new String[]{String.valueOf(tableRow)});
        cursor.moveToFirst();
        // A server row id written back on the table row shows that the server's answer was stored
        // locally.
        assertNotNull(cursor.getString(0));
        cursor.close();
        cursor = db.rawQuery("select count(*) from pos_sync where tableId=6 and localRowId=?", new String[]{String.valueOf(tableRow)});
        cursor.moveToFirst();
        // Once synced, the change is removed from the log.
        assertEquals(0, cursor.getInt(0));
        cursor.close();
    }
}

package com.dormevo.ixvovex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;

import com.dormevo.ixvovex.POSApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.dao.DatabaseManager;

/**
 * The kitchen display link: with a display switched on, the program serves the displays' polls on
 * port 8978 of this machine, answering with the orders sent to the kitchen, takes a cook report of
 * an order's line (sounding the alert) and refuses a cook report that names no order.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenDisplayLinkTest {

    @Before
    public void setUp() throws Exception {
        // Must run before displaySet, which reads and updates rest_kitchen_display through
        // DatabaseManager.
        TestDatabase.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        KdsServiceManager.getInstance(POSApp.getInstance()).release();
    }

    /**
     * The status code goes out through the one-element array because the method's return value is
     * the body.
     */
    private static String post(String action, String postData, int[] status) throws Exception {
        URL url = new URL("http://127.0.0.1:8978/posst/kitchenDisplayOrderService/" + action);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(postData.getBytes("UTF-8"));
        }
        // getResponseCode sends the request, so the body has to be written and its stream closed
        // before this call.
        status[0] = connection.getResponseCode();
        // HttpURLConnection.getInputStream throws for a 4xx or 5xx status, so the error body, such
        // as the "0" of a refused cook, is read from getErrorStream.
        InputStream in = status[0] < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    /** Switches the first display slot on, as its settings page stores it, and starts the link. */
    private static POSApp displaySet() {
        POSApp app = POSApp.getInstance();
        // This changes the row with id 1 and adds none. If the data set-up made no such row, the
        // list reloaded below stays empty and the assertion fails.
        DatabaseManager.getInstance().openDatabase().execSQL(
                "update rest_kitchen_display set name='Hot line', ip='127.0.0.1', enable=1 where id=1");
        // The displays are reloaded before updateKitchenDisplayLink so that the link sees the slot
        // just enabled.
        app.reloadKitchenDisplays();
        assertFalse(app.getKitchenDisplays().isEmpty());
        app.updateKitchenDisplayLink();
        return app;
    }

    @Test
    public void displayPollIsAnsweredWithKitchenOrders() throws Exception {
        displaySet();

        int[] status = new int[1];
        // kdsId "1" names the slot enabled above. The database holds no orders, so the answer is
        // an empty JSON array.
        String orders = post("fetchCurrentOrder.action", "{\"kdsId\":\"1\"}", status);
        assertEquals(200, status[0]);
        assertEquals("[]", orders);

        // A cook report with no kdsCook object names no order and is answered with status 400 and
        // the body "0".
        String refused = post("cook.action", "{\"kdsId\":\"1\"}", status);
        assertEquals(400, status[0]);
        assertEquals("0", refused);
    }

    @Test
    public void cookOfALineIsAnsweredAndMarksItsOrder() throws Exception {
        displaySet();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues order = new ContentValues();
        order.put("status", 0);
        long orderId = db.insert("rest_order", null, order);
        ContentValues line = new ContentValues();
        line.put("orderId", orderId);
        line.put("itemName", "Tomato soup");
        long lineId = db.insert("rest_order_item", null, line);
        // The host has a notification sound for the alert that a started cook sounds.
        Context context = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer cannot prepare a data source it has no MediaInfo for. This registers
        // the default notification sound with a 1000 ms duration and no preparation delay, so the
        // alert that a cook sounds can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        int[] status = new int[1];
        // With orderId 1 and lineId 1 the body is
        // {"kdsCook":{"action":1,"orderIdList":[1],"orderItemIdList":[1]}}, a cook of that one
        // line.
        String answer = post("cook.action", "{\"kdsCook\":{\"action\":1,\"orderIdList\":[" + orderId
                + "],\"orderItemIdList\":[" + lineId + "]}}", status);
        assertEquals(200, status[0]);
        assertEquals("1", answer);
        Cursor cooked = db.rawQuery("select hasCookedItem from rest_order where id=?",
                new String[]{String.valueOf(orderId)});
        // The row was inserted above, so moveToFirst lands on it and column 0 is hasCookedItem.
        cooked.moveToFirst();
        assertEquals(1, cooked.getInt(0));
        cooked.close();
    }
}

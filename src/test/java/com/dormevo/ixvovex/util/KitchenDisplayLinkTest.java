package com.dormevo.ixvovex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dormevo.ixvovex.POSApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The kitchen display link: with displays set, the program serves the displays' polls on port
 * 8978 of this machine, answering with the orders sent to the kitchen, and refuses a cook report
 * that names no order.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenDisplayLinkTest {

    @After
    public void tearDown() {
        KdsServiceManager.getInstance(POSApp.getInstance()).release();
    }

    private static String post(String action, String postData, int[] status) throws Exception {
        URL url = new URL("http://127.0.0.1:8978/posst/kitchenDisplayOrderService/" + action);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(postData.getBytes("UTF-8"));
        }
        status[0] = connection.getResponseCode();
        InputStream in = status[0] < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    @Test
    public void displayPollIsAnsweredWithKitchenOrders() throws Exception {
        POSApp app = POSApp.getInstance();
        assertFalse(app.getKitchenDisplays().isEmpty());
        app.updateKitchenDisplayLink();

        int[] status = new int[1];
        String orders = post("fetchCurrentOrder.action", "{\"kdsId\":\"1\"}", status);
        assertEquals(200, status[0]);
        assertEquals("[]", orders);

        String refused = post("cook.action", "{\"kdsId\":\"1\"}", status);
        assertEquals(400, status[0]);
        assertEquals("0", refused);
    }
}

/*
 * Drives the weight dialog against a fake Bluetooth scale under Robolectric. A shadow on
 * BluetoothDevice makes every RFCOMM socket created for a device arrive with two bytes already
 * waiting on its input stream. The test registers one bonded device, stores that device's name in
 * the "Bluetooth" preferences, opens the dialog for a priced item and presses the read button. It
 * then expects the decoded weight in the quantity field and the quantity times the price,
 * formatted with the company's currency settings, in the total field.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Item;

import app.ui.helpers.NumberFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

/**
 * Reading a Bluetooth scale: the weight dialog of an item sold by weight reads the weight from the
 * paired scale that the scale settings stored, and fills the quantity and the total with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScaleReadTest.ScaleDevice.class)
public class ScaleReadTest {

    /** A paired scale whose connection answers with the two weight bytes 0x25 0x10. */
    @Implements(BluetoothDevice.class)
    public static class ScaleDevice extends ShadowBluetoothDevice {
        /**
         * Runs in place of the real socket factory for every device in this test, since the shadow
         * is listed in the class's Config.
         */
        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            // The bytes are queued before the socket is returned, so whatever the dialog reads
            // after connecting finds them already there.
            shadow.getInputStreamFeeder().write(new byte[]{0x25, 0x10});
            return socket;
        }
    }

    @Test
    public void weightIsReadFromPairedScale() throws Exception {
        POSApp app = POSApp.getInstance();
        TestDatabase.init(app);
        // The connect permission is granted on the application so Bluetooth calls the dialog makes
        // are not refused for lacking it.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The bonded device's name is set to "Scale" to match the name stored under "device" in
        // the preferences below.
        BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        ((ShadowBluetoothDevice) Shadow.extract(scale)).setName("Scale");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(scale));
        // What the scale settings store for the chosen scale.
        app.getSharedPreferences("Bluetooth", 0).edit().putString("device", "Scale").commit();

        // A bare Activity that has been set up is enough to host the dialog and its views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Item item = new Item();
        item.setName("Cheese");
        item.setPrice(2);
        WeightReadDialog dialog = new WeightReadDialog(activity, item, 0);
        dialog.show();
        // Clicking the read button runs the scale read synchronously enough for the fields to be
        // checked right after.
        dialog.findViewById(ResourceIds.btnReadScale).performClick();

        // (0x25 - 32) * 256 + 0x10
        assertEquals("1296", ((EditText) dialog.findViewById(ResourceIds.etQuantity)).getText().toString());
        // The expected total is built with the same formatter and company settings as the dialog,
        // so the check does not depend on the currency sign, its position or the decimal places.
        // For example, 1296 at price 2 gives 2592 before formatting.
        Company company = app.getCompany();
        String total = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace()).format2(1296 * 2.0);
        assertEquals(total, ((TextView) dialog.findViewById(ResourceIds.tvTotal)).getText().toString());
    }
}

/*
 * Drives the printer-related settings screens with Robolectric, starting each test from a fresh
 * database with an admin user at role 0 set as current user and AsyncTask work run inline.
 * fontSizeSavedFrom goes through Settings > Printer, clicks one entry, and builds the printer
 * screen from the intent the entry recorded. It presses font size + and Save, then returns how
 * much the stored font size of the first printer of the given type changed. Other tests open
 * SettingDeviceActivity with or without a printerType extra and read list rows or preference
 * titles. Two tests cover the cash drawer screen: one counts USB receivers before and after it is
 * destroyed, and one replies to its USB permission request through a custom shadow and checks the
 * service it starts.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dao.PrinterDao;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The printer settings as the main screen's menu opens them: the device settings screen lists
 * the receipt printers from the database, and a printer opens the printer settings screen for
 * that printer. On a fresh install each printer entry of the Settings screen's Printer page opens
 * and saves the printer its title names.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        // The settings screens open under this current user; role 0 is the role that
        // PermissionRulesTest finds holding rights that role 3 lacks.
        User admin = new User();
        admin.setAccount("admin");
        admin.setRole(0);
        POSApp.getInstance().setCurrentUser(admin);
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    /** Settings > Printer, the entry, the font size's + and Save; the font size stored for the printer type. */
    private int fontSizeSavedFrom(String entry, int printType) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        settings.findViewById(ResourceIds.menu_printer).performClick();
        ShadowLooper.idleMainLooper();
        // In two-pane mode the Printer page goes to the detail pane; otherwise it replaces the
        // main pane. Looking in the wrong container would give null or a different fragment.
        int pane = settings.isTwoPane() ? ViewIds.settingsDetail : ViewIds.settingsMain;
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(pane);
        // The size is read before the entry is clicked, so the returned difference does not depend
        // on the stored default.
        int before = new PrinterDao(db).getPrinters(printType).get(0).getFontSize();
        page.findPreference(entry).performClick();

        // Robolectric records the started intent without launching anything. The test builds the
        // printer screen from that intent, so the printer edited is whichever one the entry put in
        // it.
        Intent started = shadowOf(settings).getNextStartedActivity();
        SettingPrinterActivity printer = Robolectric.buildActivity(SettingPrinterActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        printer.findViewById(ViewIds.fontSizeIncrease).performClick();
        printer.findViewById(ViewIds.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(printer.isFinishing());
        // Worked example: if the first type-1 printer is stored at size 3, one press of + and Save
        // store 4, and the method returns 1. A 0 would mean the save went to some other printer.
        return new PrinterDao(db).getPrinters(printType).get(0).getFontSize() - before;
    }

    @Test
    public void cashierEntrySavesTheReceiptPrinter() {
        // Each entry key is paired with the printer type whose first stored printer must change by
        // exactly one step.
        assertEquals(1, fontSizeSavedFrom("prefPrinterCashier", 1));
    }

    @Test
    public void reportEntrySavesTheReportPrinter() {
        assertEquals(1, fontSizeSavedFrom("prefPrinterReport", 3));
    }

    @Test
    public void orderEntrySavesTheOrderPrinter() {
        assertEquals(1, fontSizeSavedFrom("prefPrinterOrder", 7));
    }

    @Test
    public void pickUpEntrySavesThePickUpPrinter() {
        assertEquals(1, fontSizeSavedFrom("prefPrinterPickUp", 8));
    }

    @Test
    public void receiptPrinterOpensItsSettings() {
        SettingDeviceActivity activity = Robolectric.buildActivity(SettingDeviceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        // A RecyclerView has no child views until it is measured and laid out; without this,
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        assertTrue(list.getAdapter().getItemCount() > 0);

        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPrinterActivity.class.getName(), started.getComponent().getClassName());
        // The intent carries type 1 and a stored, positive id. PrinterPagesTest opens the same
        // screen with these two extras.
        assertEquals(1, started.getIntExtra("printerType", 0));
        assertTrue(started.getIntExtra("printerId", 0) > 0);
    }

    /** The cash drawer screen listens for USB devices only while it is open. */
    @Test
    public void closedCashDrawerScreenNoLongerReceivesUsbBroadcasts() {
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // Counting receivers first lets the check hold whatever else is registered for this
        // action. Getting back to the same count after setup and destroy means the screen
        // unregistered what it added.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(attached).size();
        Robolectric.buildActivity(SettingCashDrawerActivity.class).setup().destroy();
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(attached).size());
    }

    /** The USB service as the permission dialog reaches it: it keeps the reply the answer goes to. */
    @Implements(UsbManager.class)
    public static class PermissionDialogUsbManager extends ShadowUsbManager {
        /**
         * The reply stays null until the screen asks for permission.
         */
        PendingIntent reply;

        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            // No dialog is shown; the pending intent is kept so the test can answer it as the
            // system would.
            reply = pi;
        }
    }

    /** A drawer attached and allowed in the permission dialog opens with Open drawer. */
    @Test
    @Config(shadows = PermissionDialogUsbManager.class)
    public void cashDrawerAllowedInThePermissionDialogOpens() throws Exception {
        SettingCashDrawerActivity screen = Robolectric.buildActivity(SettingCashDrawerActivity.class).setup().get();
        // The device is created without a constructor call, and its name is set through the field
        // directly. The test later expects this same path in the service intent.
        UsbDevice drawer = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(drawer, "mName", "/dev/bus/usb/001/002");
        // The attach broadcast reaches the open screen's receiver, which leads to the
        // requestPermission call that the shadow captures; the idle delivers it.
        screen.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, drawer));
        ShadowLooper.idleMainLooper();

        // The system's reply when the user allows the device.
        PermissionDialogUsbManager usb = Shadow.extract(screen.getSystemService(Context.USB_SERVICE));
        // send fills the extras into the reply: the device, and EXTRA_PERMISSION_GRANTED set to
        // true, as when the user allows it.
        usb.reply.send(screen, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, drawer)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btnOpenDrawer).performClick();

        // Open drawer starts CashDrawerService rather than an activity, and passes the device name
        // under "bundleUsbName".
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CashDrawerService.class.getName(), started.getComponent().getClassName());
        assertEquals("/dev/bus/usb/001/002", started.getStringExtra("bundleUsbName"));
    }

    @Test
    public void customerDisplayEntryKeepsItsOwnTitle() {
        // With printerType 5 in the intent, the device screen shows the page that holds the
        // customer display entry.
        SettingDeviceActivity activity = Robolectric.buildActivity(SettingDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingDeviceActivity.class).putExtra("printerType", 5))
                .setup().get();
        ShadowLooper.idleMainLooper();

        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        Preference entry = page.findPreference("prefCustomerDisplay");
        assertEquals("Customer display", entry.getTitle().toString());
    }

    /** The kitchen printers page titles each entry with the stored kitchen printer's name. */
    @Test
    public void kitchenPrintersPageShowsTheStoredNames() {
        // The first kitchen printer, type 2, is renamed in the rest_printer table before the
        // screen opens. The title can then only come from the stored row.
        android.content.ContentValues name = new android.content.ContentValues();
        name.put("printerName", "Grill");
        db.update("rest_printer", name, "id=?",
                new String[]{String.valueOf(new PrinterDao(db).getPrinters(2).get(0).getId())});
        SettingDeviceActivity activity = Robolectric.buildActivity(SettingDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingDeviceActivity.class).putExtra("printerType", 2))
                .setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragmentContainer);
        // prefPrinterKitchen1 is expected to carry the name of the first printer that
        // getPrinters(2) returns.
        assertEquals("Grill", page.findPreference("prefPrinterKitchen1").getTitle().toString());
    }
}

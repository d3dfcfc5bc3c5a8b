/*
 * Runs the retail item manager on a fresh database holding two Food items, Soup at 4 and Salad at
 * 6, at tablet size unless a test asks for a phone. The screen's work can finish after setup or a
 * click returns. settle keeps idling the main looper until a condition holds, and every check
 * reads items back through ItemDao. The tests edit an item's price, give the category's items a
 * printer and then reset them away, import a one-item CSV against a stored barcode, and follow the
 * phone layout, where the editor replaces the list on the back stack.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.dao.ItemDao;

/**
 * The retail item manager (MgrItemRetailActivity), opened by its intent: an item tapped in the
 * category's list is edited in its editor and saved, the category's printers are set from the
 * menu, and a reset removes the category's items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RetailItemManagerTest {

    private Context context;
    private SQLiteDatabase db;
    private ItemDao items;
    private Item soup;
    private Item salad;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs AsyncTask work at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(context);
        items = new ItemDao(db);
        Company company = POSApp.getInstance().getCompany();
        company.setTaxEnable(false);
        soup = item("Soup", 4);
        salad = item("Salad", 6);
        TestDatabase.seed(db, "Food", soup, salad);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        // Glide.tearDown clears Glide's single instance, so each test's screen starts with a new
        // one.
        com.bumptech.glide.Glide.tearDown();
    }

    /**
     * Seeded items get background and font colour strings in #AARRGGBB form.
     */
    private static Item item(String name, double price) {
        Item item = TestDatabase.item(name, price);
        item.setBackground("#FFFFFFFF");
        item.setFontColor("#FF000000");
        return item;
    }

    /**
     * Idles the main looper, sleeps 20 ms and idles again, for up to 100 rounds (about two seconds
     * of sleep) or until done is true. It returns quietly either way, so the assertions after it
     * are what fail a test.
     */
    private static void settle(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private MgrItemRetailActivity start() {
        MgrItemRetailActivity activity = Robolectric.buildActivity(MgrItemRetailActivity.class,
                new Intent(context, MgrItemRetailActivity.class)).setup().get();
        // Waits until the category pane's list exists and has an adapter, since the items load
        // after setup returns.
        settle(() -> itemList(activity) != null && itemList(activity).getAdapter() != null);
        return activity;
    }

    private static View pane(MgrItemRetailActivity activity, int container) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
        // Returns null when no fragment sits in the container or the fragment has no view yet, so
        // settle conditions can poll it before the pane appears.
        return fragment == null ? null : fragment.getView();
    }

    private static ListView itemList(MgrItemRetailActivity activity) {
        View list = pane(activity, R.id.categoryFragmentContainer);
        return list == null ? null : list.findViewById(R.id.itemList);
    }

    @Test
    public void itemTappedInTheListIsEditedAndSaved() {
        MgrItemRetailActivity activity = start();
        ListView list = itemList(activity);
        // Position 1 is Salad, the second seeded item. The id is taken from the adapter, as a real
        // click would pass it.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        // Waits until the editor pane exists and its name field is filled, since the item is
        // loaded after the click.
        settle(() -> pane(activity, R.id.itemFragmentContainer) != null
                && ((EditText) pane(activity, R.id.itemFragmentContainer).findViewById(R.id.etName)).length() > 0);
        View editor = pane(activity, R.id.itemFragmentContainer);
        assertEquals("Salad", ((EditText) editor.findViewById(R.id.etName)).getText().toString());

        ((EditText) editor.findViewById(R.id.etPrice)).setText("7.25");
        ((EditText) editor.findViewById(R.id.etQty)).setText("12");
        editor.findViewById(R.id.btnSave).performClick();
        settle(() -> items.getById(salad.getId()).getPrice() == 7.25);

        assertEquals(7.25, items.getById(salad.getId()).getPrice(), 0.001);
        // Soup's price stays at 4, so the save changed only the edited item.
        assertEquals(4, items.getById(soup.getId()).getPrice(), 0.001);
    }

    @Test
    public void categoryPrintersAndResetActOnEveryItemOfTheCategory() {
        android.content.ContentValues printer = new android.content.ContentValues();
        printer.put("printerName", "Bar");
        printer.put("printType", 9);
        printer.put("enable", 1);
        // The insert's row id is the printer id expected in each item's printerIds string.
        long printerId = db.insert("rest_printer", null, printer);
        MgrItemRetailActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.menuActionCategory);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the first printer in the dialog's list, then confirms with the positive button.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both items must then carry exactly that one id, so the printer is applied across the
        // whole category, not only to one item.
        settle(() -> String.valueOf(printerId).equals(items.getById(salad.getId()).getPrinterIds()));
        assertEquals(String.valueOf(printerId), items.getById(soup.getId()).getPrinterIds());
        assertEquals(String.valueOf(printerId), items.getById(salad.getId()).getPrinterIds());

        shadowOf(activity).clickMenuItem(R.id.menuActionReset);
        // Reset asks for confirmation first; settle then waits until Soup is gone.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.actionButton).performClick();
        settle(() -> items.getById(soup.getId()) == null);
        assertNull(items.getById(soup.getId()));
        assertNull(items.getById(salad.getId()));
    }

    private void importItems(MgrItemRetailActivity activity, String barCode1, String barCode2) throws Exception {
        File file = new File(activity.getCacheDir(), "retail.csv");
        // Twenty columns, and the row fills each one: B3 is left empty, and the tax field is
        // quoted so its commas stay in a single field.
        String header = "Name,Price,M1,M2,M3,B1,B2,B3,Tax,Stop,Ask,Scale,Cost,Qty,Warn,Bg,Font,Seq,Enable,Disc\n";
        String row = "Bread,2.5,0,0,0," + barCode1 + "," + barCode2
                + ",,\"0,0,0\",false,false,false,0,0,0,#FFFFFFFF,#FF000000,1,true,true\n";
        Files.write(file.toPath(), (header + row).getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).clickMenuItem(R.id.menuActionImport);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the picker as if a file were chosen, returning the CSV's file URI as the result
        // data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // With a condition that never holds, settle runs all 100 rounds, giving the import time to
        // finish whether it stores the row or not.
        settle(() -> false);
    }

    private long breads() {
        // Counts Bread rows straight from rest_item, so a refused import leaves the count at 0.
        android.database.Cursor c = db.rawQuery("select count(*) from rest_item where name='Bread'", null);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return count;
    }

    /** Imported barcodes are checked whole, each of the three against every stored barcode. */
    @Test
    public void importedBarcodesAreCheckedWhole() throws Exception {
        ContentValues barcode = new ContentValues();
        barcode.put("barCode", "12345");
        db.update("rest_item", barcode, "name=?", new String[]{"Soup"});
        MgrItemRetailActivity activity = start();

        // Soup's barcode as the second barcode: refused.
        importItems(activity, "777", "12345");
        assertEquals(0, breads());
        // A barcode that only ends Soup's: stored.
        importItems(activity, "2345", "");
        assertEquals(1, breads());
    }

    /** On a phone the editor takes the list's place, and a save returns to the list. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void onAPhoneTheEditorTakesTheListsPlaceUntilSaved() {
        MgrItemRetailActivity activity = start();
        ListView list = itemList(activity);
        // Position 0 is Soup, the first seeded item.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        settle(() -> pane(activity, R.id.categoryFragmentContainer).findViewById(R.id.etName) != null
                && ((EditText) pane(activity, R.id.categoryFragmentContainer).findViewById(R.id.etName)).length() > 0
                && activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
        View editor = pane(activity, R.id.categoryFragmentContainer);
        assertEquals("Soup", ((EditText) editor.findViewById(R.id.etName)).getText().toString());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        ((EditText) editor.findViewById(R.id.etPrice)).setText("3.5");
        editor.findViewById(R.id.btnSave).performClick();
        // A save pops the editor, which empties the back stack and brings the list back.
        settle(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(3.5, items.getById(soup.getId()).getPrice(), 0.001);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}

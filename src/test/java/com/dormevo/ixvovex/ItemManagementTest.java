/*
 * Robolectric tests of the item manager MgrItemActivity and the item picker MgrItemPickerActivity.
 * They run on a fresh database that setUp seeds with a company taxing under GST and PST,
 * department 5 named Grill, a Food category, and Soup at 4 and Salad at 6. Each test drives the
 * UI, then checks rows with raw SQL through longValue and text. settle waits for background work
 * by idling the main looper around short sleeps until a condition holds or 100 rounds pass. The
 * other helpers drive list dialogs, check-box dialogs and popup menus, and feed results back to
 * pickers.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.service.CategoryService;
import app.service.ItemService;

/**
 * The item manager as the settings hub starts it: an item opened from the list is edited with
 * its pickers and saved, its picture is taken through the crop screen, it is deleted unless an
 * open order holds it, the batch actions of the menu set every item of the shown category, and
 * the exported CSV imports back only with free barcodes and prices that are numbers. The item
 * picker the promotion screens start returns what was picked before and what was tapped now.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemManagementTest {

    private Context context;
    private SQLiteDatabase db;
    /**
     * The id the Food category got in the database. Every per-category count filters on it.
     */
    private long categoryId;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // AsyncTask work runs inline, and tearDown restores the normal executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(context);

        // The tax pickers list the company's tax names.
        Company company = POSApp.getInstance().getCompany();
        company.setTaxEnable(true);
        company.setTax1Name("GST");
        company.setTax2Name("PST");
        // Only two taxes have names, so the tax check-box dialog lists GST at row 0 and PST at row
        // 1. The tests map those rows to tax1Id 1 and tax2Id 2.
        company.setTax3Name("");
        ContentValues department = new ContentValues();
        // Id 5 is what the department assertions look for after Grill is picked as row 0.
        department.put("id", 5);
        department.put("name", "Grill");
        db.insert("rest_department", null, department);
        Category category = new Category();
        category.setName("Food");
        category.setEnable(true);
        category.setBackgroundColor("#FF2196F3");
        category.setFontColor("#FF000000");
        new CategoryService().saveCategory(category);
        // The id is read back by name, because it comes from the database and not from the saved
        // object.
        categoryId = longValue("select id from rest_category where name=?", "Food");
        // Soup is added first and is row 0 when the list is opened.
        addItem("Soup", 4);
        addItem("Salad", 6);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        // The item screens load pictures with Glide; its threads finish here, so nothing they
        // post reaches the next test's start.
        com.bumptech.glide.Glide.tearDown();
    }

    /**
     * Every item goes into Food, enabled, with white background and black font colors set.
     */
    private void addItem(String name, double price) {
        Item item = new Item();
        item.setName(name);
        item.setPrice(price);
        item.setCategoryId(categoryId);
        item.setEnable(true);
        item.setBackground("#FFFFFFFF");
        item.setFontColor("#FF000000");
        new ItemService().addItem(item);
    }

    /**
     * Returns -1 when the query yields no row. A count(*) query always yields a row, so counts are
     * never -1.
     */
    private long longValue(String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * Returns the first column as text, or null when there is no row. Prices are compared as
     * strings through it, for example "5.25".
     */
    private String text(String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Each round idles the looper, sleeps 40 ms so that other threads can post work, and idles
     * again. It stops as soon as done is true. With () -> false it runs all 100 rounds, about 4 s
     * of sleeps. It never fails by itself, so the assertion after it decides.
     */
    private static void settle(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private MgrItemActivity start() {
        MgrItemActivity activity = Robolectric.buildActivity(MgrItemActivity.class,
                new Intent(context, MgrItemActivity.class)).setup().get();
        // The activity is ready once the list with id ResourceIds.cb exists.
        settle(() -> activity.findViewById(ResourceIds.cb) != null);
        return activity;
    }

    /** Opens the item in the editor the way a tap on its row in the list does. */
    private void open(MgrItemActivity activity, int row) {
        ListView list = activity.findViewById(ResourceIds.cb);
        // The click passes the adapter's id for the row with a null view, which is what a row tap
        // delivers to the list's listener.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        // A full settle first lets the editor open. The second waits until the item's name has
        // been filled in.
        settle(() -> false);
        settle(() -> ((EditText) activity.findViewById(R.id.etItemName)).length() > 0);
    }

    /** Taps the row of the list dialog shown last. */
    private static void pickRow(int row) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.list);
        // A measure of 0 for both dimensions is an unspecified spec. The layout then gives the
        // dialog's list 1000 by 1000 so that its rows get holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Checks the rows of the check-box dialog shown last and presses OK. */
    private static void checkRows(int... rows) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int row : rows) {
            // Each click toggles the check box of that row, and the positive button then applies
            // the checked set.
            list.performItemClick(null, row, row);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void itemIsEditedWithItsPickersAndSaved() {
        MgrItemActivity activity = start();
        open(activity, 0);
        EditText name = activity.findViewById(R.id.etItemName);
        assertEquals("Soup", name.getText().toString());

        ((EditText) activity.findViewById(R.id.etItemPrice)).setText("5.25");
        ((EditText) activity.findViewById(R.id.etBarCode1)).setText("4006381333931");
        activity.findViewById(R.id.etDepartment).performClick();
        // Row 0 of the department dialog is Grill, id 5.
        pickRow(0);
        activity.findViewById(R.id.etItemTax).performClick();
        // Row 0 of the tax dialog is GST, which stores tax1Id 1.
        checkRows(0);
        activity.findViewById(R.id.btnItemSave).performClick();

        // The department is the value polled, as the sign that the save has reached the database.
        settle(() -> longValue("select departmentid from rest_item where name=?", "Soup") == 5);
        assertEquals(5, longValue("select departmentid from rest_item where name=?", "Soup"));
        assertEquals("5.25", text("select price from rest_item where name=?", "Soup"));
        assertEquals("4006381333931", text("select barCode from rest_item where name=?", "Soup"));
        assertEquals(1, longValue("select tax1Id from rest_item where name=?", "Soup"));
        // PST was not checked, so tax2Id stays 0.
        assertEquals(0, longValue("select tax2Id from rest_item where name=?", "Soup"));
    }

    /** The list of the popup menu shown last. */
    private static ListView popupList() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's list may be nested inside its content view, so findList searches for it.
        return findList(window.getContentView());
    }

    /**
     * Depth-first search returning the first ListView found, or null when the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Opens the popup by clicking its anchor, then returns the row of the menu item as popupRow
     * does.
     */
    private static int popupRowAfterClick(View anchor, int itemId) {
        anchor.performClick();
        ShadowLooper.idleMainLooper();
        return popupRow(itemId);
    }

    /** The row of the menu item in the popup shown last, -1 when it offers none. */
    private static int popupRow(int itemId) {
        ListAdapter adapter = popupList().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter entry of the popup list is a MenuItem, matched by its item id.
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pictureComesFromTheCropScreenAndTheTooLargeOneIsRefused() throws Exception {
        MgrItemActivity activity = start();
        open(activity, 0);
        View image = activity.findViewById(R.id.ivItemImage);
        // Without a picture the item shows the placeholder art and offers no delete.
        image.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(-1, popupRow(ResourceIds.menuDeleteImage));

        // Gallery, then the crop screen, which leaves its result in the cache as the editor names it.
        popupList().performItemClick(null, popupRow(ResourceIds.menuGallery), 0);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/picture/1")));
        // The gallery result makes the editor start the crop screen for a result.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(crop);

        // 80 × 1024 = 81920 zero bytes follow a tiny PNG, so the file exceeds 80 KB. The editor
        // refuses it with a toast naming KB, and the popup still offers no delete.
        writeCroppedPicture(activity, 80 * 1024);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("KB"));
        assertEquals(-1, popupRowAfterClick(image, ResourceIds.menuDeleteImage));

        // With no padding, the same picture is small enough to be accepted, and saving stores it
        // with Soup.
        writeCroppedPicture(activity, 0);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        activity.findViewById(R.id.btnItemSave).performClick();
        settle(() -> longValue("select count(*) from rest_item where image is not null") == 1);
        assertEquals(1, longValue("select count(*) from rest_item where name='Soup' and image is not null"));
    }

    private static void writeCroppedPicture(Activity activity, int padding) throws Exception {
        try (FileOutputStream out = new FileOutputStream(
                new File(activity.getCacheDir().getPath() + "//cropImage.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[padding]);
        }
    }

    @Test
    public void itemIsDeletedUnlessAnOpenOrderHoldsIt() {
        long soup = longValue("select id from rest_item where name=?", "Soup");
        ContentValues order = new ContentValues();
        // Status 0 is the order state this test treats as open, per its name.
        order.put("id", 1);
        order.put("status", 0);
        db.insert("rest_order", null, order);
        ContentValues line = new ContentValues();
        line.put("orderId", 1);
        line.put("itemId", soup);
        // The order line for Soup is what blocks the first delete.
        db.insert("rest_order_item", null, line);
        MgrItemActivity activity = start();

        open(activity, 0);
        activity.findViewById(R.id.btnItemDelete).performClick();
        // actionButton confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.actionButton).performClick();
        // All 100 rounds run, so a delete that would happen late still shows up before the checks.
        settle(() -> false);
        assertEquals(soup, longValue("select id from rest_item where name=?", "Soup"));
        // A dialog is still showing after the refused delete, and Soup's row is unchanged.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        db.delete("rest_order_item", null, null);
        // With the order line gone, the same editor deletes Soup. Salad must remain.
        activity.findViewById(R.id.btnItemDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.actionButton).performClick();
        settle(() -> longValue("select count(*) from rest_item where name=?", "Soup") == 0);
        assertEquals(0, longValue("select count(*) from rest_item where name=?", "Soup"));
        assertEquals(1, longValue("select count(*) from rest_item where name=?", "Salad"));
    }

    @Test
    public void batchActionsSetEveryItemOfTheShownCategory() {
        MgrItemActivity activity = start();

        shadowOf(activity).clickMenuItem(ViewIds.menuDepartment);
        // Picking Grill from the menu's department dialog sets departmentid 5 on both Food items
        // at once.
        pickRow(0);
        String food = String.valueOf(categoryId);
        settle(() -> longValue("select count(*) from rest_item where departmentid=5") == 2);
        assertEquals(2, longValue("select count(*) from rest_item where departmentid=5 and categoryid=?", food));

        shadowOf(activity).clickMenuItem(ViewIds.menuTax1);
        // Checking only row 1, PST, gives both items tax2Id 2, while tax1Id and tax3Id read 0.
        checkRows(1);
        settle(() -> longValue("select count(*) from rest_item where tax2Id=2") == 2);
        assertEquals(2, longValue("select count(*) from rest_item where tax1Id=0 and tax2Id=2 and tax3Id=0 and categoryid=?", food));
        // The takeout tax column is not set by this action.
        assertEquals(0, longValue("select count(*) from rest_item where takeoutTax2Id=2"));

        // Resetting the category asks first and then removes its items.
        shadowOf(activity).clickMenuItem(ViewIds.menuReset);
        // actionButton confirms the reset dialog.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.actionButton).performClick();
        settle(() -> itemsOfFood() == 0);
        assertEquals(0, itemsOfFood());
    }

    private long itemsOfFood() {
        return longValue("select count(*) from rest_item where categoryid=?", String.valueOf(categoryId));
    }

    private File exportedFile(Activity activity) {
        // The export is written to the cache as a file named Food_*.csv. The method returns null
        // when no such file exists or the directory cannot be listed.
        File[] files = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("Food_") && name.endsWith(".csv"));
        return files == null || files.length == 0 ? null : files[0];
    }

    private void importItems(MgrItemActivity activity, File file) {
        shadowOf(activity).clickMenuItem(ViewIds.menuImport);
        // The menu's import starts a file picker for a result, and the picker's reply is faked
        // with the file's Uri.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void exportedItemsImportBackOnlyWithFreeBarcodesAndNumberPrices() throws Exception {
        ContentValues barcode = new ContentValues();
        barcode.put("barCode", "111");
        // Giving Soup barcode 111 lets the import of the same file collide on it.
        db.update("rest_item", barcode, "name=?", new String[]{"Soup"});
        // The export folder chosen before; the file is written in the cache and copied there.
        new AppPreferences(context).saveExportFolderUri(
                "content://com.android.externalstorage.documents/tree/primary%3APOS");
        MgrItemActivity activity = start();

        shadowOf(activity).clickMenuItem(ViewIds.menuExport);
        settle(() -> exportedFile(activity) != null);
        File file = exportedFile(activity);
        String csv = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        String[] lines = csv.trim().split("\r?\n");
        // One header line and one line per item: Soup and Salad make 3. Soup's line has its name,
        // an empty column, barcode 111 and price 4.0.
        assertEquals(3, lines.length);
        assertTrue(lines[1].startsWith("\"Soup\",,\"111\",\"4.0\""));

        // The same file again: Soup's barcode is taken, so nothing is stored.
        Dialog exported = ShadowDialog.getLatestDialog();
        importItems(activity, file);
        settle(() -> false);
        // A new dialog is showing, and Food still holds only its 2 items.
        assertTrue(ShadowDialog.getLatestDialog() != exported && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, itemsOfFood());

        // A price that is no number is refused too.
        String edited = csv.replace("111", "222");
        // The 111 barcode becomes the free 222. The first quoted "6.0", Salad's price, is replaced
        // with "abc". The dot is escaped because replaceFirst takes a regular expression.
        Files.write(file.toPath(), edited.replaceFirst("\"6\\.0\"", "\"abc\"").getBytes("UTF-8"));
        importItems(activity, file);
        settle(() -> false);
        // The bad price stops the whole file: the count stays 2, and the Soup row with the free
        // barcode is not stored either.
        assertEquals(2, itemsOfFood());

        Files.write(file.toPath(), edited.getBytes("UTF-8"));
        importItems(activity, file);
        // With barcode 222 and numeric prices, both rows are added, for 4 items. The Soup copy
        // keeps its price of 4.
        settle(() -> itemsOfFood() == 4);
        assertEquals(4, itemsOfFood());
        assertEquals(4, Double.parseDouble(text("select price from rest_item where barCode=?", "222")), 0.001);
    }

    @Test
    public void itemAddedInTheEditorImportsBackFromItsExport() throws Exception {
        new AppPreferences(context).saveExportFolderUri(
                "content://com.android.externalstorage.documents/tree/primary%3APOS");
        MgrItemActivity activity = start();
        // Add opens an empty editor, where only a name and a price are filled before saving.
        shadowOf(activity).clickMenuItem(ViewIds.menuAdd);
        settle(() -> false);
        ((EditText) activity.findViewById(R.id.etItemName)).setText("Stew");
        ((EditText) activity.findViewById(R.id.etItemPrice)).setText("7");
        activity.findViewById(R.id.btnItemSave).performClick();
        settle(() -> longValue("select count(*) from rest_item where name=?", "Stew") == 1);

        shadowOf(activity).clickMenuItem(ViewIds.menuExport);
        settle(() -> exportedFile(activity) != null);
        File file = exportedFile(activity);
        String[] lines = new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\r?\n");
        // The Stew line is found by its quoted name, whatever its position in the export.
        String stew = java.util.Arrays.stream(lines).filter(l -> l.startsWith("\"Stew\"")).findFirst().get();
        // The row as exported, under another name, is imported as a new item.
        Files.write(file.toPath(), (lines[0] + "\n" + stew.replace("\"Stew\"", "\"Stew XL\"") + "\n")
                .getBytes("UTF-8"));
        importItems(activity, file);
        settle(() -> longValue("select count(*) from rest_item where name=?", "Stew XL") == 1);
        assertEquals(1, longValue("select count(*) from rest_item where name=?", "Stew XL"));
    }

    @Test
    public void pickerReturnsTheItemsPickedBeforeAndThoseTappedNow() {
        long soup = longValue("select id from rest_item where name=?", "Soup");
        // The promotion screens start the picker with the ids they already hold.
        Intent intent = new Intent(context, MgrItemPickerActivity.class)
                .putExtra("bundleItemPicker", new long[]{soup});
        MgrItemPickerActivity picker = Robolectric.buildActivity(MgrItemPickerActivity.class, intent)
                .setup().get();
        RecyclerView items = picker.findViewById(R.id.itemRecycler);
        // Food comes first; its rows follow the select-all row.
        settle(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 3);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 1000);
        // Position 2 is Salad, tapped now, while Soup was picked before.
        items.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(picker).clickMenuItem(R.id.menuActionDone);

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<Item> picked = result.getParcelableArrayListExtra("bundleItemPicker");
        // The result lists the earlier pick first and the new tap after it.
        assertEquals(2, picked.size());
        assertEquals("Soup", picked.get(0).getName());
        assertEquals("Salad", picked.get(1).getName());
    }

    @Test
    public void filePickedForImportWhileTheScreenIsRecreatedIsImported() throws Exception {
        new AppPreferences(context).saveExportFolderUri(
                "content://com.android.externalstorage.documents/tree/primary%3APOS");
        ActivityController<MgrItemActivity> screen = Robolectric.buildActivity(MgrItemActivity.class,
                new Intent(context, MgrItemActivity.class)).setup();
        settle(() -> screen.get().findViewById(ResourceIds.cb) != null);
        shadowOf(screen.get()).clickMenuItem(ViewIds.menuExport);
        settle(() -> exportedFile(screen.get()) != null);
        File file = exportedFile(screen.get());
        String[] lines = new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\r?\n");
        // The file is cut to the header and Soup's line, renamed Soup XL, so that the import adds
        // one new item.
        Files.write(file.toPath(), (lines[0] + "\n" + lines[1].replace("\"Soup\"", "\"Soup XL\"") + "\n")
                .getBytes("UTF-8"));

        shadowOf(screen.get()).clickMenuItem(ViewIds.menuImport);
        Intent picker = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The device is turned while the file picker is open.
        screen.recreate();
        settle(() -> screen.get().findViewById(ResourceIds.cb) != null);
        // The result goes to the recreated activity, which must still import the file.
        shadowOf(screen.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle(() -> longValue("select count(*) from rest_item where name=?", "Soup XL") == 1);
        assertEquals(1, longValue("select count(*) from rest_item where name=?", "Soup XL"));
    }

    @Test
    public void thirdTaxCheckedInTheTaxPickerIsSetWhenTheSecondTaxHasNoName() {
        Company company = POSApp.getInstance().getCompany();
        // setUp sets all three tax names again before every test, so this change does not carry
        // over.
        company.setTax2Name("");
        company.setTax3Name("HST");
        MgrItemActivity activity = start();
        shadowOf(activity).clickMenuItem(ViewIds.menuTax1);
        // With PST unnamed, the dialog lists GST and HST, so row 1 is HST and sets tax3Id 3.
        checkRows(1);
        String food = String.valueOf(categoryId);
        settle(() -> longValue("select count(*) from rest_item where tax3Id=3") == 2);
        assertEquals(2, longValue("select count(*) from rest_item where tax1Id=0 and tax2Id=0 and tax3Id=3 and categoryid=?", food));
    }

}

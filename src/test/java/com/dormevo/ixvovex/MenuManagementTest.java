/*
 * Robolectric tests of the manager screens over a database from TestDatabase.fresh. Screen work
 * finishes after the click, so the tests poll with settle(), which idles the main looper and
 * sleeps between rounds until a condition holds or the rounds run out. Results are then checked on
 * table rows through names() and on visible rows through shownRows(). Dialog screens are filled
 * through saveInLatestDialog, which always acts on the most recently shown dialog. Imports are fed
 * a CSV written to the cache folder, handed back as the result of the file picker.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.EditText;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.service.CategoryService;

/**
 * The manager screens that the settings hub starts, each driven as a user would: the add menu,
 * the edit dialog or fragment, the save button; the rows are read back from the database (and a
 * category or void reason from its list). The
 * checks the screens make (an empty name, a price that is not a number) keep the row out, and a
 * category whose items an open order holds is not deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuManagementTest {

    /**
     * The Robolectric application; its cache folder holds the import and export files.
     */
    private Context context;
    /**
     * Used to read rows back and, in the delete test, to seed order rows directly.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Background tasks run at once, so none is left to finish in a later test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(context);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        // The item screens load pictures with Glide; its threads finish here, so nothing they
        // post reaches the next test's start.
        com.bumptech.glide.Glide.tearDown();
    }

    private <T extends Activity> T start(Class<T> type) {
        // The hub starts each manager with a plain Intent naming its class.
        T activity = Robolectric.buildActivity(type, new Intent(context, type)).setup().get();
        // A condition that is never true gives a fixed wait of five rounds, about 200 ms.
        settle(() -> false, 5);
        return activity;
    }

    /** Lets the screen's background tasks finish and their results reach the main thread. */
    private static void settle(BooleanSupplier done, int rounds) {
        // The loop stops at the first round where done is true and returns quietly once the rounds
        // run out, leaving the failure to the assertion after it; with 100 rounds the wait is at
        // most about 100 × 40 ms = 4 s.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            // The first idle runs what is already queued, the sleep gives background threads time
            // to post, and the second idle delivers what they posted.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so the test stops instead of going on
                // half-settled.
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private List<String> names(String table, String column) {
        List<String> names = new ArrayList<>();
        // The table and column are joined into the SQL text; every call passes string constants,
        // and the cursor is closed when the block ends.
        try (Cursor cursor = db.rawQuery("select " + column + " from " + table, null)) {
            while (cursor.moveToNext()) {
                // Duplicate names stay in the list, which lets the discount test count them.
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    private void saveInLatestDialog(int inputId, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once with a clear message if the screen showed no dialog.
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(inputId)).setText(text);
        // firstButton is the save button of these dialogs.
        dialog.findViewById(R.id.firstButton).performClick();
    }

    @Test
    public void categoryIsAddedAndAnEmptyNameIsRefused() {
        MgrCategoryActivity activity = start(MgrCategoryActivity.class);

        shadowOf(activity).clickMenuItem(ViewIds.menuAdd);
        // An empty name must set an error and leave the same dialog showing.
        saveInLatestDialog(ResourceIds.nameInput, "");
        EditText name = ShadowDialog.getLatestDialog().findViewById(ResourceIds.nameInput);
        assertNotNull(name.getError());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Typed into the same dialog, which the refusal left open.
        saveInLatestDialog(ResourceIds.nameInput, "Desserts");
        settle(() -> names("rest_category", "name").contains("Desserts"), 100);
        assertTrue(names("rest_category", "name").contains("Desserts"));
        // The list shows every stored category, the new one among them.
        settle(() -> shownRows(activity).contains("Desserts"), 100);
        // The count of shown rows matching the count of stored names checks that every category is
        // listed, not only the new one.
        assertEquals(names("rest_category", "name").size(), shownRows(activity).size());
        assertTrue(shownRows(activity).contains("Desserts"));
    }

    /** The names on the rows that the list shows on a laid out screen. */
    private static List<String> shownRows(Activity activity) {
        // The window is measured and laid out again on each call, so the list lays out its current
        // data.
        android.view.View window = activity.getWindow().getDecorView();
        window.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1280, 800);
        android.view.ViewGroup list = activity.findViewById(ViewIds.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must have a tvName view; a row without one would throw.
            rows.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return rows;
    }

    private void importCategories(MgrCategoryActivity activity, String csv) throws Exception {
        // The same file name is used for every import, so each call overwrites the last CSV.
        File file = new File(context.getCacheDir(), "categories.csv");
        try (FileWriter out = new FileWriter(file)) {
            out.write(csv);
        }
        shadowOf(activity).clickMenuItem(ViewIds.menuImport);
        // The picker request is answered with the file's URI, as if the user had chosen it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void categoriesAreImportedFromCsvUnlessARowIsInvalid() throws Exception {
        MgrCategoryActivity activity = start(MgrCategoryActivity.class);
        String header = "Name,Sequence,Background,Font,Enable\n";

        // The Tea row's background is "blue" rather than a colour code like the others, and the
        // whole file is refused: even the valid Soups row is not stored.
        importCategories(activity, header + "Soups,2,#FF00AA11,#FF000000,true\nTea,1,blue,#FF000000,true\n");
        // Waits for a dialog to be showing after the refused import.
        settle(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 100);
        assertTrue(!names("rest_category", "name").contains("Soups"));

        // Both rows are valid this time, so both are stored.
        importCategories(activity, header + "Soups,2,#FF00AA11,#FF000000,true\nTea,1,#FF112233,#FFFFFFFF,false\n");
        settle(() -> names("rest_category", "name").contains("Tea"), 100);
        assertTrue(names("rest_category", "name").contains("Soups"));
        assertTrue(names("rest_category", "name").contains("Tea"));
    }

    @Test
    public void categoryAddedInTheDialogImportsBackFromItsExport() throws Exception {
        // The export folder is saved before the screen starts.
        new com.dormevo.ixvovex.util.AppPreferences(context).saveExportFolderUri(
                "content://com.android.externalstorage.documents/tree/primary%3APOS");
        MgrCategoryActivity activity = start(MgrCategoryActivity.class);
        shadowOf(activity).clickMenuItem(ViewIds.menuAdd);
        Dialog add = ShadowDialog.getLatestDialog();
        // The background colour is taken from the picker as it opens; the font keeps its default.
        add.findViewById(ResourceIds.bgColorButton).performClick();
        // Waits until the colour picker has replaced the add dialog as the latest one; its
        // positive button accepts the colour shown.
        settle(() -> ShadowDialog.getLatestDialog() != add, 20);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) add.findViewById(ResourceIds.nameInput)).setText("Desserts");
        add.findViewById(R.id.firstButton).performClick();
        settle(() -> shownRows(activity).contains("Desserts"), 100);

        shadowOf(activity).clickMenuItem(ViewIds.menuExport);
        // The export file is found by its prefix, and the first match is used.
        File[] files = context.getCacheDir().listFiles((dir, name) -> name.startsWith("Category_"));
        // Splits on either line ending.
        String[] lines = new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8").split("\r?\n");
        // The exported row starts with the name in quotes.
        String desserts = java.util.Arrays.stream(lines).filter(l -> l.startsWith("\"Desserts\"")).findFirst().get();
        // The header and the renamed row are imported again; Puddings appearing in the store shows
        // that an exported row passes the import checks.
        importCategories(activity, lines[0] + "\n" + desserts.replace("Desserts", "Puddings") + "\n");
        settle(() -> names("rest_category", "name").contains("Puddings"), 100);
        assertTrue(names("rest_category", "name").contains("Puddings"));
    }

    @Test
    public void departmentIsAdded() {
        MgrDepartmentActivity activity = start(MgrDepartmentActivity.class);

        shadowOf(activity).clickMenuItem(Ids.ID_ADD);
        saveInLatestDialog(ResourceIds.et_note, "Bar");

        settle(() -> names("rest_department", "name").contains("Bar"), 100);
        assertTrue(names("rest_department", "name").contains("Bar"));
    }

    @Test
    public void itemIsAddedAndAPriceThatIsNoNumberIsRefused() {
        // A category is stored before the item screen starts.
        Category category = new Category();
        category.setName("Food");
        category.setEnable(true);
        // The add dialog and the import always store the two colours.
        category.setBackgroundColor("#FF2196F3");
        category.setFontColor("#FF000000");
        new CategoryService().saveCategory(category);
        MgrItemActivity activity = start(MgrItemActivity.class);

        shadowOf(activity).clickMenuItem(ViewIds.menuAdd);
        // A fixed wait for the editor to come up before its fields are looked up.
        settle(() -> false, 5);
        EditText name = activity.findViewById(R.id.etItemName);
        EditText price = activity.findViewById(R.id.etItemPrice);
        name.setText("Soup");
        // "4,5x" is not a number, so the price gets an error and no Soup row is stored.
        price.setText("4,5x");
        activity.findViewById(R.id.btnItemSave).performClick();
        settle(() -> false, 5);
        assertNotNull(price.getError());
        assertTrue(!names("rest_item", "name").contains("Soup"));

        // The same editor fields are reused; "4.5" is accepted.
        price.setText("4.5");
        activity.findViewById(R.id.btnItemSave).performClick();
        settle(() -> names("rest_item", "name").contains("Soup"), 100);
        assertTrue(names("rest_item", "name").contains("Soup"));
    }

    @Test
    public void kitchenNoteGroupIsAddedWithItsNotes() {
        MgrKitchenNoteActivity activity = start(MgrKitchenNoteActivity.class);

        shadowOf(activity).clickMenuItem(R.id.backMenuItem);
        // A fixed wait before the group fields are looked up.
        settle(() -> false, 5);
        ((EditText) activity.findViewById(ViewIds.etName)).setText("Spice");
        activity.findViewById(ViewIds.btnAdd).performClick();
        // The note is added through its dialog before the group is saved, and the group save
        // stores both tables.
        saveInLatestDialog(ViewIds.kitchenNoteNameInput, "Very mild");
        activity.findViewById(ViewIds.btnSave).performClick();

        settle(() -> names("rest_kitchen_note_group", "name").contains("Spice"), 100);
        assertTrue(names("rest_kitchen_note_group", "name").contains("Spice"));
        assertTrue(names("rest_kitchen_note", "name").contains("Very mild"));
    }

    @Test
    public void kitchenNoteGroupNamedByANumberKeepsItsName() {
        MgrKitchenNoteActivity activity = start(MgrKitchenNoteActivity.class);

        shadowOf(activity).clickMenuItem(R.id.backMenuItem);
        settle(() -> false, 5);
        ((EditText) activity.findViewById(ViewIds.etName)).setText("01");
        activity.findViewById(ViewIds.btnAdd).performClick();
        saveInLatestDialog(ViewIds.kitchenNoteNameInput, "Very mild");
        activity.findViewById(ViewIds.btnSave).performClick();

        settle(() -> names("rest_kitchen_note", "name").contains("Very mild"), 100);
        assertTrue(names("rest_kitchen_note_group", "name").contains("01"));
    }

    @Test
    public void modifierGroupIsAddedWithItsModifiers() {
        Intent intent = new Intent(context, MgrModifierActivity.class);
        // The screen reads its "type" extra from the intent, so it is built here instead of
        // through start().
        intent.putExtra("type", 1);
        MgrModifierActivity activity =
                Robolectric.buildActivity(MgrModifierActivity.class, intent).setup().get();
        settle(() -> false, 5);

        shadowOf(activity).clickMenuItem(R.id.backMenuItem);
        settle(() -> false, 5);
        ((EditText) activity.findViewById(R.id.edtTxtName)).setText("Sauces");
        activity.findViewById(R.id.btnAddModifier).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.priceInput)).setText("0.5");
        saveInLatestDialog(ViewIds.modifierNameInput, "Mayo");
        activity.findViewById(R.id.btnSave).performClick();

        settle(() -> names("rest_modifier_group", "name").contains("Sauces"), 100);
        assertTrue(names("rest_modifier_group", "name").contains("Sauces"));
        assertTrue(names("rest_modifier", "name").contains("Mayo"));
    }

    @Test
    public void pricePromotionNeedsItemsFromThePickerAndIsAdded() {
        MgrPromotionPriceDiscountActivity activity = start(MgrPromotionPriceDiscountActivity.class);

        shadowOf(activity).clickMenuItem(R.id.backMenuItem);
        settle(() -> false, 5);
        ((EditText) activity.findViewById(ViewIds.nameInput)).setText("Tea time");
        ((EditText) activity.findViewById(ViewIds.amountInput)).setText("10");
        activity.findViewById(ViewIds.btnSave).performClick();
        // Checked with no settle, so the missing-items refusal is expected to happen within the
        // click itself.
        assertNotNull(((EditText) activity.findViewById(ViewIds.itemsInput)).getError());

        activity.findViewById(ViewIds.btnItems).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MgrItemPickerActivity.class.getName(), picker.getComponent().getClassName());
        com.dormevo.pos.bean.Item tea = new com.dormevo.pos.bean.Item();
        tea.setId(7);
        tea.setName("Tea");
        ArrayList<com.dormevo.pos.bean.Item> picked = new ArrayList<>();
        picked.add(tea);
        // The picker answers with one item, Tea with id 7.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
        settle(() -> false, 5);
        activity.findViewById(ViewIds.btnSave).performClick();

        settle(() -> names("rest_promotion_discount", "name").contains("Tea time"), 100);
        assertTrue(names("rest_promotion_discount", "name").contains("Tea time"));
    }

    @Test
    public void voidReasonIsAdded() {
        MgrVoidReasonActivity activity = start(MgrVoidReasonActivity.class);

        shadowOf(activity).clickMenuItem(R.id.menu_item_add);
        saveInLatestDialog(ResourceIds.nameInput, "Wrong table");

        // Void reasons are stored in rest_note.
        settle(() -> names("rest_note", "name").contains("Wrong table"), 100);
        assertTrue(names("rest_note", "name").contains("Wrong table"));
        settle(() -> shownRows(activity).contains("Wrong table"), 100);
        assertTrue(shownRows(activity).contains("Wrong table"));
    }

    @Test
    public void discountIsAddedOnlyWithAReasonAndAnAmount() {
        MgrDiscountActivity activity = start(MgrDiscountActivity.class);

        shadowOf(activity).clickMenuItem(Ids.ID_ADD);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etReason)).setText("Birthday");
        ((EditText) dialog.findViewById(ResourceIds.etDiscountAmount)).setText("0");
        dialog.findViewById(R.id.firstButton).performClick();
        // An amount of 0 sets an error and keeps the dialog open.
        assertNotNull(((EditText) dialog.findViewById(ResourceIds.etDiscountAmount)).getError());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(ResourceIds.etDiscountAmount)).setText("2");
        dialog.findViewById(R.id.firstButton).performClick();

        settle(() -> names("rest_discount", "reason").contains("Birthday"), 100);
        // Exactly one Birthday row shows that the refused first save stored nothing.
        assertEquals(1, names("rest_discount", "reason").stream().filter("Birthday"::equals).count());
    }

    @Test
    public void categoryWhoseItemIsInAnOpenOrderIsKeptAndOtherwiseGoesWithItsItems() {
        Category category = new Category();
        category.setName("Food");
        category.setEnable(true);
        category.setBackgroundColor("#FF2196F3");
        category.setFontColor("#FF000000");
        new CategoryService().saveCategory(category);
        com.dormevo.pos.bean.Item soup = new com.dormevo.pos.bean.Item();
        soup.setName("Soup");
        // Relies on saveCategory having set the id on the object.
        soup.setCategoryId(category.getId());
        new app.service.ItemService().addItem(soup);
        android.content.ContentValues order = new android.content.ContentValues();
        order.put("id", 1);
        order.put("status", 0);
        // An order row with status 0 and a line holding Soup's id are written straight into the
        // tables.
        db.insert("rest_order", null, order);
        android.content.ContentValues line = new android.content.ContentValues();
        line.put("orderId", 1);
        line.put("itemId", soup.getId());
        db.insert("rest_order_item", null, line);
        MgrCategoryActivity activity = start(MgrCategoryActivity.class);

        // The first delete is refused: Food stays, and the latest dialog shows the
        // relatedDataError text.
        deleteFirstCategory(activity);
        settle(() -> false, 5);
        assertTrue(names("rest_category", "name").contains("Food"));
        assertTrue(shownTexts().contains(activity.getString(R.string.relatedDataError)));

        // With the order lines gone, the second delete removes the category and its item Soup.
        db.delete("rest_order_item", null, null);
        deleteFirstCategory(activity);
        settle(() -> !names("rest_category", "name").contains("Food"), 100);
        assertTrue(!names("rest_category", "name").contains("Food"));
        assertTrue(!names("rest_item", "name").contains("Soup"));
    }

    private static void deleteFirstCategory(MgrCategoryActivity activity) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        // A spec of 0 means UNSPECIFIED with size 0; the 1000 × 1000 layout then makes the list
        // create a holder for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Two dialogs follow the row click, each the latest at its turn: confirmButton in the
        // first, then actionButton in the next.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.actionButton).performClick();
    }

    /** The texts of the dialog shown last. */
    private static List<String> shownTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        // Walks the dialog's whole view tree, starting at its decor view.
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(android.view.View view, List<String> texts) {
        // TextView subclasses such as Button and EditText are collected too; any other view that
        // is not a group adds nothing.
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

}

/*
 * Drives the promotion settings through their screens, then checks the discounts the order code
 * computes from what was saved. Each test gets a fresh database and a current user with role 0.
 * settle pumps the main looper while background saves and reloads finish, and text reads single
 * values from rest_promotion_discount to confirm each save. The single test walks one path in
 * order: the settings page behind the licence gate, the quantity promotion screen (add, then
 * edit), the combined promotion screen, and finally PosUtils.applyPromotionDiscounts on a
 * three-line order. Later steps read rows saved by earlier ones, so the steps cannot be reordered.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.User;
import com.google.android.material.tabs.TabLayout;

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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.settings.ManagementSettingsFragment;
import app.ui.helpers.LicenseManager;

/**
 * The quantity and combined promotions as the settings hub opens them behind their feature
 * gates: added and edited on their screens, whose form shows the dates and hours, then applied by the order code to an order's lines
 * once leaving the settings reloads them.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionManagementTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The screens write to this database, and text queries it.
        db = TestDatabase.fresh(context);
        User admin = new User();
        admin.setRole(0);
        POSApp.getInstance().setCurrentUser(admin);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Waits at most 100 rounds of about 40 ms, around 4 s in all, for done to turn true. Each
     * round runs posted main-thread work before and after the sleep, so results posted by other
     * threads are handled. With () -> false it always runs all 100 rounds, which makes it a fixed
     * wait.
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

    /**
     * Returns the first column of the first row as text, or null when the query finds no row;
     * try-with-resources closes the cursor.
     */
    private String text(String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Picker results only need an id and a name, for example "Item 901" for id 901.
     */
    private static ArrayList<Item> items(long... ids) {
        ArrayList<Item> items = new ArrayList<>();
        for (long id : ids) {
            Item item = new Item();
            item.setId(id);
            item.setName("Item " + id);
            items.add(item);
        }
        return items;
    }

    /** Fills the form the add menu opened, with the items taken from the item picker. */
    private static void fillForm(Activity activity, String name, int tab, String amount,
                                 int pickButton, ArrayList<Item> picked) {
        ((EditText) activity.findViewById(ViewIds.nameInput)).setText(name);
        ((TabLayout) activity.findViewById(ViewIds.tabDiscountType)).getTabAt(tab).select();
        ((EditText) activity.findViewById(ViewIds.amountInput)).setText(amount);
        ((SwitchCompat) activity.findViewById(ViewIds.enableSwitch)).setChecked(true);
        // The pick button starts the item picker for a result. The test takes that request and
        // answers it with RESULT_OK and the items under the "bundleItemPicker" extra.
        activity.findViewById(pickButton).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
        // Gives the screen time to take in the picked items before the caller reads or saves the
        // form.
        settle(() -> false);
    }

    /**
     * Sets only item id, quantity and unit price, the fields the promotion checks below depend on.
     */
    private static OrderItem line(long itemId, double qty, double price) {
        OrderItem line = new OrderItem();
        line.setItemId(itemId);
        line.setQty(qty);
        line.setPrice(price);
        return line;
    }

    @Test
    public void promotionsOpenOnlyInTheTrialAndChangeTheOrderPriceOnceSaved() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        hub.findViewById(ResourceIds.menu_order_type).performClick();
        ShadowLooper.idleMainLooper();
        // The management page sits in the detail pane on a two-pane layout and in the main pane
        // otherwise.
        int pane = hub.isTwoPane() ? ViewIds.settingsDetail : ViewIds.settingsMain;
        ManagementSettingsFragment page =
                (ManagementSettingsFragment) hub.getSupportFragmentManager().findFragmentById(pane);

        // Without a trial and with billing unpaid the feature stays locked.
        new LicenseManager(hub).saveInstalledDate("");
        page.findPreference("preQuantityDiscount").performClick();
        // No started activity and a showing dialog mean the gate stopped the click.
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Writing today's date as the install date, in yyyy-MM-dd form, opens the gate for the
        // clicks below.
        new LicenseManager(hub).saveInstalledDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        page.findPreference("preQuantityDiscount").performClick();
        // The started intents are kept and used below to build both promotion screens exactly as
        // the page launched them.
        Intent quantityIntent = shadowOf(hub).getNextStartedActivity();
        assertEquals(MgrPromotionQuantityDiscountActivity.class.getName(),
                quantityIntent.getComponent().getClassName());
        page.findPreference("prefCombineDiscount").performClick();
        Intent combineIntent = shadowOf(hub).getNextStartedActivity();
        assertEquals(MgrPromotionCombineDiscountActivity.class.getName(),
                combineIntent.getComponent().getClassName());

        // A quantity promotion on item 901: 1 off each unit past 3 units, then edited to 1.5.
        MgrPromotionQuantityDiscountActivity quantity = Robolectric
                .buildActivity(MgrPromotionQuantityDiscountActivity.class, quantityIntent).setup().get();
        settle(() -> false);
        // On the list screen this menu item brings up the empty form for a new promotion, which
        // the asserts below read.
        shadowOf(quantity).clickMenuItem(R.id.backMenuItem);
        settle(() -> false);
        // The new promotion's form shows today as a date and its hours as times, also once an
        // hour is picked.
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(new Date()),
                ((EditText) quantity.findViewById(ViewIds.startDateInput)).getText().toString());
        // The end time starts as the company's TimeOut value.
        EditText endTime = quantity.findViewById(ViewIds.endTimeInput);
        assertEquals(POSApp.getInstance().getCompany().getTimeOut(), endTime.getText().toString());
        // Clicking the field shows a MaterialTimePicker as a fragment of the screen. Its OK button
        // must write the hour back as two-digit HH:mm, so 9 and 5 become "09:05".
        endTime.performClick();
        settle(() -> false);
        com.google.android.material.timepicker.MaterialTimePicker hourPicker =
                (com.google.android.material.timepicker.MaterialTimePicker) quantity.getSupportFragmentManager()
                        .getFragments().stream().filter(f -> f instanceof com.google.android.material.timepicker.MaterialTimePicker)
                        .findFirst().get();
        hourPicker.requireDialog().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        assertEquals(String.format(Locale.US, "%02d:%02d", hourPicker.getHour(), hourPicker.getMinute()),
                endTime.getText().toString());
        // Uses discount type tab 1, amount "1" and item 901. Together with the quantity 3 and
        // rbDiscountTypeOne set next, this gives 1 off each unit past 3.
        fillForm(quantity, "Soup bulk", 1, "1", ViewIds.btnItems, items(901));
        ((EditText) quantity.findViewById(ViewIds.etQuantity)).setText("3");
        quantity.findViewById(ViewIds.rbDiscountTypeOne).performClick();
        // The toast count before saving lets settle wait for the toast the save shows instead of a
        // fixed time.
        int toasts = ShadowToast.shownToastCount();
        quantity.findViewById(ViewIds.btnSave).performClick();
        // The saved list comes back with a toast, after which the list is shown again.
        settle(() -> ShadowToast.shownToastCount() > toasts);
        settle(() -> false);
        // requireQuantity is parsed as a double, so the check holds whether it is stored as "3" or
        // "3.0".
        assertEquals(3, Double.parseDouble(text("select requireQuantity from rest_promotion_discount where name='Soup bulk'")), 0.001);

        // The list holds the quantity promotions only, the demo's among them.
        ListView list = quantity.findViewById(ViewIds.listView);
        // The demo's promotions share the list, so the new row's position is unknown and the rows
        // are scanned by name.
        int row = 0;
        while (!"Soup bulk".equals(((PromotionDiscount) list.getAdapter().getItem(row)).getName())) {
            row++;
        }
        // The row position opens that promotion in the form, which must show its saved amount "1".
        list.performItemClick(null, row, row);
        settle(() -> false);
        EditText amount = quantity.findViewById(ViewIds.amountInput);
        assertEquals("1", amount.getText().toString());
        amount.setText("1.5");
        quantity.findViewById(ViewIds.btnSave).performClick();
        // Waits until the database shows the new amount. The count check confirms the edit updated
        // the row instead of adding a second "Soup bulk".
        settle(() -> "1.5".equals(text("select amtRate from rest_promotion_discount where name='Soup bulk'")));
        assertEquals("1.5", text("select amtRate from rest_promotion_discount where name='Soup bulk'"));
        assertEquals("1", text("select count(*) from rest_promotion_discount where name='Soup bulk'"));

        // A combined promotion: each unit of item 902 takes 50% off one unit of item 903.
        MgrPromotionCombineDiscountActivity combine = Robolectric
                .buildActivity(MgrPromotionCombineDiscountActivity.class, combineIntent).setup().get();
        settle(() -> false);
        // As on the quantity screen, this brings up an empty form.
        shadowOf(combine).clickMenuItem(R.id.backMenuItem);
        settle(() -> false);
        // Uses tab 0 and amount "50", with item 902 as the item that triggers the discount.
        fillForm(combine, "Tea and cake", 0, "50", ViewIds.btnItems, items(902));
        // Saving before any discounted item is picked must leave an error on the items field.
        combine.findViewById(ViewIds.btnSave).performClick();
        // The discounted items are still missing.
        assertTrue(((EditText) combine.findViewById(ViewIds.itemsEdit)).getError() != null);
        // A second picker supplies item 903, the item that receives the discount, and is answered
        // the same way as in fillForm.
        combine.findViewById(ViewIds.itemsButton).performClick();
        Intent picker = shadowOf(combine).getNextStartedActivityForResult().intent;
        shadowOf(combine).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("bundleItemPicker", items(903)));
        combine.findViewById(ViewIds.btnSave).performClick();
        settle(() -> text("select name from rest_promotion_discount where name='Tea and cake'") != null);
        // The discounted item ids are stored as text, here the single id "903".
        assertEquals("903", text("select itemDiscountIds from rest_promotion_discount where name='Tea and cake'"));

        // Leaving the settings reloads them; the order code applies them to the lines.
        POSApp.getInstance().loadAllSettings();
        // Soup is 5 units of 901 at 4, tea is 1 unit of 902 at 3, and cake is 1 unit of 903 at 6.
        OrderItem soup = line(901, 5, 4);
        OrderItem tea = line(902, 1, 3);
        OrderItem cake = line(903, 1, 6);
        List<OrderItem> order = new ArrayList<>(Arrays.asList(soup, tea, cake));
        // Works on the list in place: it changes quantities and discounts of existing lines and
        // may append new lines.
        PosUtils.applyPromotionDiscounts(POSApp.getInstance().getPromotionDiscounts(), true, order);

        // Five soups: three stay at full price, two are split off with 1.5 off each.
        assertEquals(4, order.size());
        // The soup line keeps 3 units with no discount. The 2 units past 3 move to an added line
        // of item 901 with 1.5 × 2 = 3.0 off.
        assertEquals(3, soup.getQty(), 0.001);
        assertEquals(0, soup.getDiscountAmt(), 0.001);
        OrderItem pastThree = order.stream().filter(l -> l != soup && l.getItemId() == 901).findFirst().get();
        assertEquals(2, pastThree.getQty(), 0.001);
        assertEquals(3.0, pastThree.getDiscountAmt(), 0.001);
        // Tea stays at full price, while cake gets 50% of 6, that is 3.0 off.
        assertEquals(0, tea.getDiscountAmt(), 0.001);
        assertEquals(3.0, cake.getDiscountAmt(), 0.001);
    }

}

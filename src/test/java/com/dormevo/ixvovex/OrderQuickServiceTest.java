/*
 * Robolectric tests of the quick service order screen. It is reached by saving the quick service
 * order mode preference, calling FeatureUtil.openMainScreen from a bare activity and building the
 * activity from the intent that call starts. Setup seeds a fresh database with one Coffee at 3.5
 * under Drinks, whose member price 1 is 3. Tests click grid rows, give holds a name in an input
 * dialog and read holds back through OrderHoldDao; the member test also adds a Gold member type
 * and a customer. Async tasks run inline and the main looper is drained after each step.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retailpos.bean.OrderHold;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dao.CustomerDao;
import dao.MemberTypeDao;
import db.OrderHoldDao;

/**
 * Quick service as the order mode setting opens it: the main screen is the quick service order
 * screen, an item tapped in the grid goes on its order, submitting holds the order with its line,
 * and a held order is recalled onto the screen from the more menu, leaving the held orders; a
 * member picked for a recalled order gets the member price of the lines' items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderQuickServiceTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);

        Item coffee = TestDatabase.item("Coffee", 3.5);
        // The member price of 3 against the price of 3.5 is where the member test's 0.5 discount
        // comes from.
        coffee.setMemberPrice1(3);
        TestDatabase.seed(db, "Drinks", coffee);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static void layout(View view) {
        // Measuring and laying out at the configured screen size gives RecyclerViews inside the
        // view their row view holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    private OrderTakeQuickServiceActivity openMainScreen() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(FeatureUtil.PREF_ORDER_MODE, FeatureUtil.ORDER_MODE_QUICK_SERVICE).commit();
        // A plain activity is enough to start the main screen from; the started intent is read
        // from its shadow, not run.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureUtil.openMainScreen(login);
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The mode preference decides which activity the intent names.
        assertEquals(OrderTakeQuickServiceActivity.class.getName(), intent.getComponent().getClassName());
        OrderTakeQuickServiceActivity activity = Robolectric
                .buildActivity(OrderTakeQuickServiceActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void quickServiceOrderIsHeld() {
        OrderTakeQuickServiceActivity activity = openMainScreen();
        RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
        // Grid position 0 is Coffee, the only seeded item.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getOrderingItems().size());

        // What the more menu's submit item runs; the hold asks for its name.
        activity.submitOrder();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(ResourceIds.textInput)).setText("H1");
        name.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        OrderHoldDao holds = new OrderHoldDao(db);
        List<OrderHold> held = holds.list();
        assertEquals(1, held.size());
        assertEquals("H1", held.get(0).getOrderHoldNum());
        List<OrderItem> lines = holds.listItems(held.get(0).getOrderHoldId());
        assertEquals(1, lines.size());
        assertEquals("Coffee", lines.get(0).getItemName());
    }

    @Test
    public void heldOrderIsRecalled() {
        OrderItem line = new OrderItem();
        line.setItemName("Coffee");
        line.setPrice(3.5);
        line.setQty(2);
        Order order = new Order();
        // The single line is wrapped in an ArrayList because Collections.singletonList cannot be
        // changed.
        order.setOrderItems(new ArrayList<>(Collections.singletonList(line)));
        new OrderHoldDao(db).save(order, "H1", "");

        OrderTakeQuickServiceActivity activity = openMainScreen();
        // What the more menu's held orders item runs.
        activity.getPresenter().loadOrderHolds();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(ResourceIds.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        // The click goes to the holdRowLayout inside the row, not to the row view itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.holdRowLayout).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, activity.getOrderingItems().size());
        assertEquals("Coffee", activity.getOrderingItems().get(0).getItemName());
        // The recalled line keeps the quantity 2 it was held with.
        assertEquals(2, activity.getOrderingItems().get(0).getQty(), 0);
        // The recalled order leaves the held orders.
        assertTrue(new OrderHoldDao(db).list().isEmpty());
    }

    @Test
    public void memberPickedForARecalledOrderGetsTheMemberPrice() {
        MemberType gold = new MemberType();
        gold.setName("Gold");
        // Member price id 1 ties Gold members to the item's member price 1.
        gold.setMemberPriceId(1);
        MemberTypeDao types = new MemberTypeDao(db);
        types.add(gold);
        Customer anna = new Customer();
        anna.setName("Anna");
        anna.setTel("555-1111");
        // The Gold type's id is read back from the list of types and set on the customer.
        anna.setMemberTypeId(types.list().stream().filter(t -> "Gold".equals(t.getName())).findFirst().get().getId());
        CustomerDao customers = new CustomerDao(db);
        // Emptying the table first leaves Anna as the only customer, so the picker's first row is
        // hers.
        customers.deleteAll();
        customers.insert(anna);

        OrderTakeQuickServiceActivity activity = openMainScreen();
        ((RecyclerView) activity.findViewById(ResourceIds.rvItem)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The pay button holds the order and asks for its name, like submitOrder in the first
        // test.
        activity.findViewById(R.id.payButton).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(ResourceIds.textInput)).setText("H1");
        name.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // The screen starts a new instance of itself; it is built from that intent, and the rest
        // of the test works on it.
        activity = Robolectric.buildActivity(OrderTakeQuickServiceActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        layout(activity.getWindow().getDecorView());
        // The hold button opens the held orders dialog.
        activity.findViewById(R.id.holdButton).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ResourceIds.recyclerView);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.holdRowLayout).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.customerButton2).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(ResourceIds.etName)).setText("1111");
        list = picker.findViewById(ResourceIds.recyclerView);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // The discount is 3.5 - 3 = 0.5, and the order amount is the member price of 3.
        assertEquals(0.5, activity.getOrderingItems().get(0).getDiscountAmt(), 0.001);
        assertEquals(3, activity.getOrder().getAmount(), 0.001);
    }
}

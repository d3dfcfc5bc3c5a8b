/*
 * Stores a table order of one soup line with one modifier and a discount, reopens it in
 * OrderTakeActivity as an already ordered order, and works the void dialog from its item page.
 * storeLine writes the order, openVoidDialog opens it on screen, selects the line and opens the
 * dialog, and itemPage finds the page among nested fragments. The results are read back through
 * OrderItemDao and OrderDao from the same fresh database. Background tasks run inline so the void
 * is stored before the checks.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.dormevo.ixvovex.fragment.OrderDetailFragment2;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;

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
import java.util.List;

import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.service.OrderEntryService;

/**
 * Voiding a sent item with a reason: on the table order's item page the line is picked, the note
 * button opens the cancel dialog, and its reason is stored on the voided line; voiding part of the
 * line keeps the rest charged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderVoidItemTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Depth-first search through each fragment and then its child fragments; returns the first
     * OrderDetailFragment2 it meets, or null if there is none.
     */
    private static OrderDetailFragment2 itemPage(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof OrderDetailFragment2) {
                return (OrderDetailFragment2) fragment;
            }
            OrderDetailFragment2 child = itemPage(fragment.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void voidedItemKeepsItsReason() {
        // A line of quantity 1, so the void covers all of it.
        long id = storeLine(1);
        Dialog dialog = openVoidDialog(id);
        ((EditText) dialog.findViewById(ResourceIds.etCancelReason)).setText("Spilled");
        // With the dialog's quantity left as it is, button1 voids the whole line: status 1, with
        // the typed reason.
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        OrderItem voided = new OrderItemDao(db).getOrderItems(id).get(0);
        assertEquals(1, voided.getStatus());
        assertEquals("Spilled", voided.getCancelReason());
    }

    @Test
    public void voidDialogMinusVoidsPartOfTheLineAndKeepsTheRestCharged() {
        // Quantity 3 gives a discount of 1.5 and a modifier of quantity 3.
        long id = storeLine(3);
        Dialog dialog = openVoidDialog(id);
        ((EditText) dialog.findViewById(ResourceIds.etCancelReason)).setText("Spilled");
        // Minus lowers the quantity to void from the full 3 to 2.
        dialog.findViewById(ResourceIds.btnMinus).performClick();
        assertEquals(2, Double.parseDouble(((EditText) dialog.findViewById(ResourceIds.etCancelQty))
                .getText().toString()), 0.001);
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // The line is split in two rows: the voided row of 2 with status 1 and the reason, and the
        // kept row of 1 with status 0.
        List<OrderItem> lines = new OrderItemDao(db).getOrderItems(id);
        assertEquals(2, lines.size());
        assertEquals(1, lines.get(0).getStatus());
        assertEquals(2, lines.get(0).getQty(), 0.001);
        assertEquals("Spilled", lines.get(0).getCancelReason());
        assertEquals(0, lines.get(1).getStatus());
        assertEquals(1, lines.get(1).getQty(), 0.001);
        // The modifier quantity follows each row's quantity.
        assertEquals(2, lines.get(0).getOrderModifiers().get(0).getQty(), 0.001);
        assertEquals(1, lines.get(1).getOrderModifiers().get(0).getQty(), 0.001);
        // The discount is split by quantity: 1.5 × 1/3 = 0.5 stays on the kept row.
        assertEquals(0.5, lines.get(1).getDiscountAmt(), 0.001);
        // 7.00 is the kept unit, 6.25 plus the 1.25 modifier, less the 0.5 discount.
        assertEquals(7.00, new OrderDao(db).getOrder(id).getAmount(), 0.001);
    }

    private long storeLine(double qty) {
        OrderItem line = new OrderItem();
        line.setItemName("Tomato soup");
        line.setPrice(6.25);
        line.setQty(qty);
        // The discount is half the quantity, 0.5 per unit, so the split can be checked.
        line.setDiscountAmt(qty / 2);
        OrderModifier cheese = new OrderModifier();
        cheese.setModifierName("Cheese");
        cheese.setPrice(1.25);
        cheese.setQty(qty);
        cheese.setType(1);
        line.getOrderModifiers().add(cheese);
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(7);
        order.setTableName("T7");
        order.setPersonNum(2);
        order.setOrderItems(new ArrayList<>(java.util.Collections.singletonList(line)));
        // submitOrder's data is the stored order; its id is used for both the order and its lines
        // below.
        return new OrderEntryService(context).submitOrder(order, 0, false).getData().getId();
    }

    private Dialog openVoidDialog(long id) {
        Order stored = new OrderDao(db).getOrder(id);
        // The order loaded from OrderDao comes without lines, so they are attached before it goes
        // in the intent.
        stored.setOrderItems(new OrderItemDao(db).getOrderItems(id));

        // The extras give the screen the stored order, the "bundleOrdered" flag and order type 0.
        Intent intent = new Intent(context, OrderTakeActivity.class)
                .putExtra("bundleOrder", stored)
                .putExtra("bundleOrdered", true)
                .putExtra("bundleOrderType", 0);
        OrderTakeActivity activity = Robolectric.buildActivity(OrderTakeActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();

        OrderDetailFragment2 page = itemPage(activity.getSupportFragmentManager().getFragments());
        ExpandableListView list = page.getView().findViewById(ResourceIds.list_items);
        // Selects the only line first, since the note button acts on the selected line.
        list.performItemClick(null, 0, 0);
        page.getView().findViewById(ResourceIds.btn_note).performClick();
        return ShadowDialog.getLatestDialog();
    }
}

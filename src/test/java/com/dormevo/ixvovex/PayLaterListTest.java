/*
 * Stores one order of 6 with status 5 in setUp and keeps the stored copy the service returns,
 * whose id the checks use. The test opens the pay-later list, taps the order's row, confirms the
 * dialog, and then checks that the list is empty, the order has status 1 and one payment of 6.
 * tearDown restores the AsyncTask executor and resets TestDatabase.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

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

import app.dao.OrderDao;
import app.dao.OrderPaymentDao;
import app.service.OrderEntryService;

/**
 * The pay-later list of the table screens lists an order left to pay later; settling it from
 * the list pays it, and it leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PayLaterListTest {

    private SQLiteDatabase db;
    /**
     * The stored order returned by submitOrder, not the one built here; only the stored copy has
     * the id used by the checks.
     */
    private Order order;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs on the calling thread, so each click's database work is done by the
        // next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        OrderItem line = new OrderItem();
        line.setItemName("Tomato soup");
        line.setPrice(6);
        line.setQty(1);
        order = new Order();
        order.setCustomerName("Anna");
        // Status 5: paid later.
        order.setStatus(5);
        order.getOrderItems().add(line);
        // The amount equals the one line's price, and the settled payment is expected to match it.
        order.setAmount(6);
        order = new OrderEntryService(context).submitOrder(order, 0, false).getData();
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        // The next test then opens a database of its own.
        TestDatabase.reset();
    }

    /**
     * Lays out the whole window at the configured size and returns the list, so its rows are
     * bound; called again after settling to count the reloaded rows.
     */
    private static RecyclerView layoutList(PayLaterListActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void payLaterOrderIsSettledFromTheList() {
        PayLaterListActivity activity = Robolectric.buildActivity(PayLaterListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = layoutList(activity);
        assertEquals(1, list.getAdapter().getItemCount());

        // Tapping the row opens a confirmation dialog, and its action button settles the order.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ViewIds.actionButton).performClick();
        ShadowLooper.idleMainLooper();

        // After the settle the list holds no rows.
        assertEquals(0, layoutList(activity).getAdapter().getItemCount());
        // Settled is paid: status 1 with a payment of its amount.
        assertEquals(1, new OrderDao(db).getOrder(order.getId()).getStatus());
        assertEquals(6, new OrderPaymentDao(db).getPayments(order.getId()).get(0).getAmount(), 0.001);
    }
}

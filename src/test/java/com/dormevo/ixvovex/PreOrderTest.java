/*
 * Seeds orders through OrderEntryService, opens PreOrderActivity, lays its window out by hand and
 * reads the text of the bound list rows. setUp runs AsyncTask work inline on the calling thread
 * and starts from a fresh test database holding one delivery with an arrival date and one without;
 * tearDown undoes both. Each test has to idle the main looper and then lay out, in that order,
 * before it asks for view holders: the first lets posted loads reach the adapters, the second
 * makes the RecyclerView bind rows.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.service.OrderEntryService;

/**
 * The pre-order screen lists the open deliveries scheduled for an arrival date, not those to go
 * at once, and shows the lines of the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PreOrderTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // With the executor replaced by Runnable::run, background loads finish before the test
        // idles the main looper, so one idle is enough for their results to arrive.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        TestDatabase.fresh(context);
        // Anna has a date and time, so she is listed; Ben has neither, so he is left out. That is
        // why the second test counts exactly one row.
        delivery("Anna", "2030-01-02", "18:30");
        delivery("Ben", null, null);
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    /**
     * Order type 2 is what these tests treat as a delivery; the pickup in the first test uses type
     * 7 through order directly.
     */
    private void delivery(String customer, String arriveDate, String arriveTime) {
        order(2, customer, arriveDate, arriveTime);
    }

    /**
     * Each order carries one line, one soup at 6 with qty 1, and an amount of 6 so that the order
     * total matches its single line.
     */
    private void order(int orderType, String customer, String arriveDate, String arriveTime) {
        OrderItem line = new OrderItem();
        line.setItemName("Tomato soup");
        line.setPrice(6);
        line.setQty(1);
        Order order = new Order();
        order.setOrderType(orderType);
        order.setCustomerName(customer);
        order.setDeliveryArriveDate(arriveDate);
        order.setDeliveryArriveTime(arriveTime);
        order.getOrderItems().add(line);
        order.setAmount(6);
        new OrderEntryService(context).submitOrder(order, 0, false);
    }

    private static void layout(PreOrderActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
    }

    /** Deliveries and pickups (type 7) are listed together by arrival date and time. */
    @Test
    public void deliveriesAndPickupsAreListedByArrival() {
        // Together with setUp's orders there are three dated ones: Dan on 01-01 at 20:00, Cleo on
        // 01-02 at 12:00 and Anna on 01-02 at 18:30. Date sorts first, so Dan leads, and time
        // breaks the tie between Cleo and Anna. Ben has no date and is not counted.
        order(7, "Cleo", "2030-01-02", "12:00");
        delivery("Dan", "2030-01-01", "20:00");
        PreOrderActivity activity = Robolectric.buildActivity(PreOrderActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        layout(activity);
        RecyclerView list = activity.findViewById(R.id.leftFragment).findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row text is the date, one space, the time, two spaces, then the customer name.
        String[] expected = {"2030-01-01 20:00  Dan", "2030-01-02 12:00  Cleo", "2030-01-02 18:30  Anna"};
        for (int i = 0; i < expected.length; i++) {
            TextView row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(android.R.id.text1);
            assertEquals(expected[i], row.getText().toString());
        }
    }

    @Test
    public void scheduledDeliveryIsListedWithItsLines() {
        PreOrderActivity activity = Robolectric.buildActivity(PreOrderActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        layout(activity);
        RecyclerView list = activity.findViewById(R.id.leftFragment).findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        // The tap fills the detail list in rightFragment. That list is new, so it needs its own
        // idle and layout before its first holder can be read.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        layout(activity);
        View detail = activity.findViewById(R.id.rightFragment);
        RecyclerView lines = detail.findViewById(R.id.recyclerView);
        assertEquals(1, lines.getAdapter().getItemCount());
        TextView line = lines.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1);
        // A detail line reads as the item name followed by " x" and the quantity.
        assertEquals("Tomato soup x1", line.getText().toString());
    }
}

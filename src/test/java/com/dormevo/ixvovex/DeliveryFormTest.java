/*
 * The test walks DeliveryActivity from the phone lookup to saving. It then builds the
 * OrderTakeDeliveryActivity that saving starts from that same intent, taps the first grid item and
 * sends. setUp gives the database one soup item, the customer Carl and a zip code area with a fee
 * of 5. The final checks read the order and its lines back through OrderDao and OrderItemDao on
 * the handle kept in db. Background tasks run inline, and the main looper is idled after each step
 * that starts work.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.Order;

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

import java.util.List;

import app.dao.CustomerDao;
import app.dao.CustomerZipcodeDao;
import app.dao.OrderDao;
import app.dao.OrderItemDao;

/**
 * The delivery form of the other generation (DeliveryActivity), opened by its intent since no
 * screen leads to it: a known phone number fills the form, a delivery without a street is refused,
 * and a complete one starts a delivery order whose sent item is stored with the customer's name
 * and the delivery fee of the customer's zip code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DeliveryFormTest {

    private Context context;
    /**
     * Kept from setUp for the reads of the stored order at the end.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        TestDatabase.seed(db, "Soups", TestDatabase.item("Tomato soup", 6.25));
        Customer carl = new Customer();
        carl.setName("Carl");
        carl.setTel("5550100");
        carl.setAddress1("4B");
        carl.setAddress2("1 Main Street");
        new CustomerDao(db).insert(carl);
        CustomerZipcode area = new CustomerZipcode();
        area.setZipCode("40220");
        area.setDeliveryFee(5);
        // Only the zip code and the fee are set on this area; a form that enters zip 40220 is
        // expected to carry the fee of 5 to the stored order.
        new CustomerZipcodeDao(db).save(area);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Fixed 1280 by 800 layout, matching the qualifiers; the item grid has no view holders until
     * it is laid out.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    @Test
    public void deliveryOrderIsStartedAndStoredWithTheCustomer() {
        DeliveryActivity form = Robolectric.buildActivity(DeliveryActivity.class,
                new Intent(context, DeliveryActivity.class).putExtra("userAccount", "anna"))
                .setup().get();
        ShadowLooper.idleMainLooper();

        ((AutoCompleteTextView) form.findViewById(R.id.customerTel)).setText("5550100");
        // The query looks up the typed number, and the name field showing Carl proves that Carl's
        // row was found by 5550100.
        form.findViewById(R.id.phoneQuery).performClick();
        assertEquals("Carl", ((EditText) form.findViewById(R.id.customerName)).getText().toString());
        ((EditText) form.findViewById(R.id.customerStreet)).setText("");
        // With the street emptied and delivery chosen, the save that follows must be refused.
        form.findViewById(R.id.radDelivery).performClick();
        form.findViewById(R.id.btnSave).performClick();
        // getNextStartedActivity returns null when nothing was started, and that null is what
        // marks the refusal.
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.customerStreet)).setText("2 Side Street");
        ((EditText) form.findViewById(R.id.customerZipCode)).setText("40220");
        // With the street and the area's zip 40220 filled in, the same save now starts the
        // delivery order screen.
        form.findViewById(R.id.btnSave).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderTakeDeliveryActivity.class.getName(), intent.getComponent().getClassName());

        // The order screen is built from the intent the form produced, so it receives exactly what
        // the form passed on.
        OrderTakeDeliveryActivity delivery = Robolectric.buildActivity(OrderTakeDeliveryActivity.class,
                intent).setup().get();
        ShadowLooper.idleMainLooper();
        layout(delivery.getWindow().getDecorView());
        RecyclerView grid = delivery.findViewById(ResourceIds.rvItem);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        layout(delivery.getWindow().getDecorView());
        delivery.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        // Orders of type 2 are fetched; exactly one means the send stored a single delivery order.
        List<Order> open = new OrderDao(db).getUnfinishedOrders(2);
        assertEquals(1, open.size());
        Order stored = new OrderDao(db).getOrder(open.get(0).getId());
        assertEquals("Carl", stored.getCustomerName());
        // The delivery fee of the zip code's area.
        assertEquals(5, stored.getDeliveryFee(), 0.001);
        // The one tapped soup is the only stored line of that order.
        assertEquals(1, new OrderItemDao(db).getOrderItems(stored.getId()).size());
    }
}

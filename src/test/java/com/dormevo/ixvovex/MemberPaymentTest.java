/*
 * Drives the payment screen with Robolectric against a database that TestDatabase.fresh creates
 * again before each test. Each test stores a member type, a customer of that type and a payment
 * method of type 5, then builds a one-line order and starts OrderPaymentActivity with it. It picks
 * the customer through the picker dialog, presses pay, and reads the result back through the DAOs
 * and a raw query. Background tasks run inline, and the main looper is idled after each click, so
 * work that a click posts is done before the next step.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.User;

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


import app.check.LicenseCheck;

import app.dao.CustomerDao;
import app.dao.OrderDao;
import app.dao.OrderPaymentDao;
import dao.MemberTypeDao;
import dao.PaymentMethodDao;

/**
 * A member picked on the payment screen: a member of a prepaid type pays from the prepaid amount,
 * which is lowered and logged, and a member of a reward type earns the points of the subtotal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MemberPaymentTest {

    /**
     * The Robolectric application, used to build intents and the database.
     */
    private Context context;
    /**
     * Shared by the DAOs that seed each test and by the raw query that reads the prepaid log.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Replaces the paused AsyncTask executor with a direct call, so a task's background work
        // runs on the calling thread during execute; tearDown restores it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        // Each test starts from this new database, so the assertions can look up the order and its
        // payments by id 1.
        db = TestDatabase.fresh(context);
        // The login: the admin role, with the trial that unlocks the member features.
        new LicenseCheck(context).doInBackground();
        // The current user is set on the app singleton before any activity is built.
        User admin = new User();
        admin.setAccount("admin");
        admin.setRole(0);
        POSApp.getInstance().setCurrentUser(admin);
    }

    @After
    public void tearDown() {
        // Undoes the executor override so it does not carry into other test classes.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void prepaidMemberPaysFromTheBalanceAndEarnsPoints() {
        MemberType club = new MemberType();
        club.setName("Club");
        club.setIsPrepaid(true);
        club.setIsReward(true);
        // With a unit of 5, the 10.00 subtotal below is expected to give 10 / 5 = 2 points, as
        // asserted after payment.
        club.setRewardPointUnit(5);
        MemberTypeDao types = new MemberTypeDao(db);
        types.add(club);
        // The id is read back by name from the stored list, so the customer refers to the id the
        // database gave the type.
        int clubId = types.list().stream().filter(t -> "Club".equals(t.getName())).findFirst().get().getId();
        CustomerDao customers = new CustomerDao(db);
        Customer eva = new Customer();
        eva.setName("Eva");
        eva.setTel("555-3333");
        eva.setMemberTypeId(clubId);
        // A balance of 100 against a single 10.00 soup leaves the 90 that is asserted later.
        eva.setPrepaidAmount(100);
        customers.insert(eva);
        // The prepaid payment method, as the payment method settings add it.
        new PaymentMethodDao(db).add(new PaymentMethod(0, "Prepaid", 5, false, true, false));
        // Runs after the insert and before the activity is built, so the screen is created after
        // this load.
        POSApp.getInstance().loadPaymentMethods();
        Order order = new Order();
        order.setOrderType(1);
        OrderItem soup = new OrderItem();
        soup.setItemId(5);
        soup.setItemName("Soup");
        soup.setQty(1);
        soup.setPrice(10);
        order.getOrderItems().add(soup);
        // The order travels as an intent extra, so Order must be Parcelable or Serializable.
        Intent intent = new Intent(context, OrderPaymentActivity.class).putExtra("bundleOrder", order);
        OrderPaymentActivity activity = Robolectric.buildActivity(OrderPaymentActivity.class, intent)
                .setup().get();
        // Runs whatever the activity posted while it was being set up.
        ShadowLooper.idleMainLooper();
        // The customer is picked by phone with the payment screen's customer button; a prepaid
        // member gets the prepaid method with the amount due.
        activity.findViewById(ResourceIds.btnCustomer).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(ResourceIds.etName)).setText("3333");
        RecyclerView list = picker.findViewById(ResourceIds.recyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        // Position 0 is Eva, the only customer stored in this test.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // Checks that the pick reached the order before pay is pressed.
        assertEquals("Eva", activity.getOrder().getCustomerName());
        activity.findViewById(R.id.btnPay).performClick();
        ShadowLooper.idleMainLooper();

        // The customer is read back by phone to get the id the database assigned.
        Customer member = customers.findByTel("555-3333");
        assertEquals(1, new OrderDao(db).getOrder(1).getStatus());
        // The first payment carries the method type 5 added above.
        assertEquals(5, new OrderPaymentDao(db).getPayments(1).get(0).getPaymentMethodType());
        Customer stored = customers.findById(member.getId());
        assertEquals(90, stored.getPrepaidAmount(), 0.001);
        assertEquals(2, stored.getRewardPoint(), 0.001);
        // One log row is expected for Eva: the payment logged as a deposit of -10 and the
        // remaining 100 - 10 = 90.
        Cursor c = db.rawQuery("select depositAmount, remainingAmount from rest_member_prepaid_log where customerId=?",
                new String[]{String.valueOf(member.getId())});
        c.moveToFirst();
        assertEquals(-10, c.getDouble(0), 0.001);
        assertEquals(90, c.getDouble(1), 0.001);
        c.close();
    }

    @Test
    public void prepaidMemberWithTooLittleCreditPaysOnlyPartOfTheOrder() {
        MemberType club = new MemberType();
        club.setName("Club");
        // Prepaid only, with no reward setting, so points play no part here.
        club.setIsPrepaid(true);
        MemberTypeDao types = new MemberTypeDao(db);
        types.add(club);
        Customer eva = new Customer();
        eva.setName("Eva");
        eva.setTel("555-3333");
        eva.setMemberTypeId(types.list().stream().filter(t -> "Club".equals(t.getName())).findFirst().get().getId());
        // 4.00 of credit against a 10.00 order.
        eva.setPrepaidAmount(4);
        new CustomerDao(db).insert(eva);
        new PaymentMethodDao(db).add(new PaymentMethod(0, "Prepaid", 5, false, true, false));
        POSApp.getInstance().loadPaymentMethods();
        Order order = new Order();
        order.setOrderType(1);
        OrderItem soup = new OrderItem();
        soup.setItemId(5);
        soup.setItemName("Soup");
        soup.setQty(1);
        soup.setPrice(10);
        order.getOrderItems().add(soup);
        Intent intent = new Intent(context, OrderPaymentActivity.class).putExtra("bundleOrder", order);
        OrderPaymentActivity activity = Robolectric.buildActivity(OrderPaymentActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(ResourceIds.btnCustomer).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(ResourceIds.etName)).setText("3333");
        RecyclerView list = picker.findViewById(ResourceIds.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btnPay).performClick();
        ShadowLooper.idleMainLooper();

        // The 4.00 of credit pays part of the 10.00; the order stays open for the other 6.00.
        assertEquals(null, new OrderDao(db).getOrder(1));
        // The partial payment is read from the activity's own order object: one payment for the
        // whole 4.00 balance.
        assertEquals(1, activity.getOrder().getOrderPayments().size());
        assertEquals(4, activity.getOrder().getOrderPayments().get(0).getAmount(), 0.001);
    }
}

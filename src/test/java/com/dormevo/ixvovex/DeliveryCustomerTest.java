/*
 * The single test opens OpDeliveryCustomerActivity with an incoming number and checks the name
 * loaded for it. It then calls the zip code field's item listener directly and reads the intent
 * that confirming starts. setUp gives the database one customer with that number and one zip code
 * row with a fee, so each lookup has a single candidate. Background tasks run inline, and the main
 * looper is idled after creation so the loading posted back has finished before the first
 * assertion.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.dao.CustomerDao;
import app.dao.CustomerZipcodeDao;

/**
 * The delivery customer screen as a call opens it: the caller on file is filled in from the number,
 * the zip code picked brings its delivery fee, and confirming hands the delivery order with the
 * customer and that fee to the order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryCustomerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = TestDatabase.fresh(context);

        CustomerDao customers = new CustomerDao(db);
        // Removing existing customers leaves Carl as the only one, so the lookup of 5550100 cannot
        // match anyone else.
        customers.deleteAll();
        Customer carl = new Customer();
        carl.setName("Carl");
        carl.setTel("5550100");
        carl.setAddress1("1 Main St");
        customers.insert(carl);
        CustomerZipcode zip = new CustomerZipcode();
        zip.setZipCode("09001");
        zip.setCityName("Lakeside");
        zip.setStreetName("Main St");
        // The fee is expected back unchanged: as the text 3.5 in the fee field and as 3.5 on the
        // order handed on.
        zip.setDeliveryFee(3.5);
        new CustomerZipcodeDao(db).insert(zip);
    }

    @After
    public void tearDown() {
        // Restores the default AsyncTask executor.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void callerIsFilledInAndZipCodeBringsTheFee() {
        // incomingNumber is the extra the answered-call path starts this screen with, as
        // DeliveryCallTest checks.
        Intent intent = new Intent(context, OpDeliveryCustomerActivity.class).putExtra("incomingNumber", "5550100");
        OpDeliveryCustomerActivity activity = Robolectric.buildActivity(OpDeliveryCustomerActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Carl", ((EditText) activity.findViewById(R.id.customerName)).getText().toString());

        // A pick from the zip code drop-down; the list is sorted, so the code comes first.
        AutoCompleteTextView zipCode = activity.findViewById(R.id.customerZipCode);
        // The listener is called with a separate ListView that wraps the field's adapter, at
        // position 0 and id 0, instead of through the popup, so the parent it receives exposes the
        // same entries as the field.
        ListView dropDown = new ListView(activity);
        dropDown.setAdapter(zipCode.getAdapter());
        zipCode.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals("Lakeside", ((EditText) activity.findViewById(R.id.customerAddress3)).getText().toString());
        assertEquals("3.5", ((EditText) activity.findViewById(R.id.deliveryFeeEdit)).getText().toString());

        activity.findViewById(R.id.btnConfirm).performClick();
        // getNextStartedActivity returns the intent that confirming started, without running the
        // next activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        Order order = next.getParcelableExtra("bundleOrder");
        // Order type 2 is the delivery type that the other delivery tests also use.
        assertEquals(2, order.getOrderType());
        assertEquals("Carl", order.getCustomerName());
        assertEquals(3.5, order.getDeliveryFee(), 0.001);
    }
}

/*
 * Opens the customer list after saving two customers through CustomerFacade, in the mode that the
 * actionType extra selects. With no action type, the search box filters the adapter, a tap starts
 * the detail screen with that customer, and the clear image resets the filter. With contextPay, a
 * tap finishes the screen with RESULT_OK and puts the customer in the result intent.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.pos.bean.Customer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.facade.CustomerFacade;
import com.dormevo.ixvovex.util.TestDatabase;

/**
 * The customer list of the retail order screen (CustomerActivity): the search box narrows the
 * list by telephone or name, a tapped customer opens in the detail screen, and when the list picks
 * a customer for payment the tapped customer goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        CustomerFacade customers = new CustomerFacade(RuntimeEnvironment.getApplication());
        customers.saveCustomer(customer("Lena", "555-7777"));
        customers.saveCustomer(customer("Otto", "555-1212"));
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static Customer customer(String name, String tel) {
        Customer customer = new Customer();
        customer.setName(name);
        customer.setTel(tel);
        customer.setAddress1("");
        return customer;
    }

    /**
     * Builds the screen with the given action type and idles so the list is loaded; a null type
     * gives the plain list mode.
     */
    private CustomerActivity open(String actionType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class)
                .putExtra("actionType", actionType);
        CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void searchNarrowsListAndRowOpensDetail() {
        CustomerActivity activity = open(null);
        ListView list = activity.findViewById(R.id.customerListView);
        // The full count comes from the facade rather than being fixed at two, so customers
        // already stored do not break the check.
        int all = new CustomerFacade(activity).listCustomers().getData().size();
        assertEquals(all, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.customerEditText)).setText("otto");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MgrCustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped customer under bundleCustomer.
        assertEquals("Otto", ((Customer) detail.getParcelableExtra("bundleCustomer")).getName());

        // The image beside the search box clears the filter and brings back every customer.
        activity.findViewById(R.id.customerImageView).performClick();
        assertEquals(all, list.getAdapter().getCount());
    }

    @Test
    public void payPickReturnsCustomer() {
        CustomerActivity activity = open("contextPay");
        ListView list = activity.findViewById(R.id.customerListView);
        ((EditText) activity.findViewById(R.id.customerEditText)).setText("555-7777");
        shadowOf(list).performItemClick(0);

        // In pay mode the tap finishes the screen instead of opening the detail screen.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Lena", ((Customer) shadowOf(activity).getResultIntent()
                .getParcelableExtra("bundleCustomer")).getName());
    }
}

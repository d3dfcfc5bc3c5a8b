/*
 * Runs CustomerController's delete and clear calls against a fresh database. The test writes order
 * rows straight into rest_order, so it fully controls each customer's orders. A refusal comes back
 * with status 25 and a completed delete with 1. The customer list is then read again to confirm
 * that refused customers remain.
 */
package app.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The checks that customer removal makes without a server: a customer with an open order or a
 * delivery still on its way stays, and clearing every customer is refused while any is in use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerRulesTest {

    private CustomerController service;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        // Order rows are removed before the customers, so no leftover order can stop the delete
        // loop below from emptying the list.
        db.delete("rest_order", null, null);
        service = new CustomerController();
        for (Customer c : service.getCustomers().getData()) {
            service.deleteCustomer(c.getId());
        }
    }

    /**
     * Saves the customer, then finds its id by name among all customers, so names must differ
     * within a test; get throws if no customer with that name was stored.
     */
    private long addCustomer(String name) {
        Customer customer = new Customer();
        customer.setName(name);
        customer.setTel(name + "-tel");
        service.saveCustomer(customer);
        List<Customer> all = service.getCustomers().getData();
        return all.stream().filter(c -> name.equals(c.getName())).findFirst().get().getId();
    }

    /**
     * Inserts a bare order row with just these four columns, bypassing the order service.
     */
    private void addOrder(long customerId, int status, int orderType, int deliveryStatus) {
        ContentValues order = new ContentValues();
        order.put("customerId", customerId);
        order.put("status", status);
        order.put("orderType", orderType);
        order.put("deliveryStatus", deliveryStatus);
        db.insert("rest_order", null, order);
    }

    @Test
    public void customerInUseIsKept() {
        long open = addCustomer("Open");
        long delivering = addCustomer("Delivering");
        long done = addCustomer("Done");
        addOrder(open, 0, 0, 0);
        // Status 1, order type 2 and delivery status 1 still count as in use, while the row below
        // with 2, 2, 2 does not; the open customer's row is all zeros.
        addOrder(delivering, 1, 2, 1);
        addOrder(done, 2, 2, 2);

        assertEquals("25", service.deleteCustomer(open).getStatus());
        assertEquals("25", service.deleteCustomer(delivering).getStatus());
        assertEquals("1", service.deleteCustomer(done).getStatus());
        // Only the done customer is gone, leaving the other two.
        assertEquals(2, service.getCustomers().getData().size());

        // Clearing all is refused while any customer has an open order.
        assertEquals("25", service.clearCustomers().getStatus());
        assertEquals(2, service.getCustomers().getData().size());
    }
}

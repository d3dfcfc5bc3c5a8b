/*
 * Checks the pay-later listing of OrderRecordFacade on the local database. A helper stores a
 * one-soup order for a named customer with a given status through OrderEntryService. The test
 * stores two orders with status 5 and one with status 0, then lists them over a date range wide
 * enough for any creation time. With and without a name filter, only the status 5 orders appear,
 * and after deleting one of them only the other remains.
 */
package app.facade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.service.OrderEntryService;

/**
 * The pay later list of its screen's presenter without a server: only pay later orders are
 * listed, a name narrows the list, and a settled one leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderRecordFacadeTest {

    /**
     * The two bounds enclose any time at which the test could run, so the date filter never drops
     * a stored order.
     */
    private static final String FROM = "2000-01-01 00:00";
    private static final String TO = "2999-12-31 23:59";

    private OrderRecordFacade facade;
    private OrderEntryService orders;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestDatabase.init(context);
        facade = new OrderRecordFacade(context);
        orders = new OrderEntryService(context);
    }

    private Order store(String customerName, int status) {
        Order order = new Order();
        order.setCustomerName(customerName);
        order.setStatus(status);
        OrderItem item = new OrderItem();
        item.setItemId(5);
        item.setItemName("Soup");
        item.setQty(1);
        item.setPrice(6.00);
        order.getOrderItems().add(item);
        order.setAmount(6.00);
        // The returned data is the stored order, with the invoice number the name check compares.
        return orders.submitOrder(order, 0, false).getData();
    }

    @Test
    public void payLaterListShowsOnlyUnsettledPayLaterOrders() {
        Order anna = store("Anna", 5);
        store("Ben", 5);
        // Carl's status 0 order is stored but must stay out of the listing.
        store("Carl", 0);

        assertEquals(2, facade.listOrderRecords(FROM, TO, "").getData().size());
        // "Ann" is only part of "Anna", so the filter matches partial names.
        List<Order> named = facade.listOrderRecords(FROM, TO, "Ann").getData();
        assertEquals(1, named.size());
        assertEquals(anna.getInvoiceNum(), named.get(0).getInvoiceNum());

        // Deleting by id removes Anna from the listing, leaving Ben as the only entry.
        facade.deleteOrder(anna.getId());
        List<Order> left = facade.listOrderRecords(FROM, TO, "").getData();
        assertEquals(1, left.size());
        assertEquals("Ben", left.get(0).getCustomerName());
    }
}

/*
 * Drives OrderEntryService on the test database. tableOrder builds a two-line order, submitOrder
 * stores it and returns it with its id and numbers, and getOrder reloads it so the tests can
 * compare fields and lines. One test deletes the customer through CustomerDao before reloading.
 * Another voids a line through cancelOrderItem and reads the order that comes back. The last
 * checks OrderItemUtils.incrementNumber on its own.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.dao.CustomerDao;
import app.dao.DatabaseManager;
import app.order.util.OrderItemUtils;

/**
 * Saving an order as the order screens do without a server: a new order is stored with its lines
 * under the next invoice and order numbers and reopens with them, also once its customer is
 * deleted; a line voided with a reason keeps its reason and status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderEntryServiceTest {

    private Context context;
    private OrderEntryService service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestDatabase.init(context);
        service = new OrderEntryService(context);
    }

    private static OrderItem line(long itemId, String name, double qty, double price) {
        OrderItem item = new OrderItem();
        item.setItemId(itemId);
        item.setItemName(name);
        item.setQty(qty);
        item.setPrice(price);
        return item;
    }

    /**
     * The amount is set by hand to match the lines: 2 × 6.25 + 1 × 2.00 = 14.50. The lines are
     * added to the list the new Order already holds.
     */
    private Order tableOrder() {
        Order order = new Order();
        order.setTableId(1);
        order.setTableName("T1");
        order.setPersonNum(2);
        order.getOrderItems().add(line(5, "Soup", 2, 6.25));
        order.getOrderItems().add(line(6, "Tea", 1, 2.00));
        order.setAmount(14.50);
        return order;
    }

    @Test
    public void savedOrderReopensWithItsItems() {
        // Status 1 marks success. The first order gets 00001 for both invoice and order number, so
        // these asserts need a database with no earlier orders.
        ApiResponse<Order> saved = service.submitOrder(tableOrder(), 0, false);
        assertEquals("1", saved.getStatus());
        Order order = saved.getData();
        assertTrue(order.getId() > 0);
        assertEquals("00001", order.getInvoiceNum());
        assertEquals("00001", order.getOrderNum());

        Order reopened = service.getOrder(order.getId()).getData();
        assertEquals("T1", reopened.getTableName());
        assertEquals(14.50, reopened.getAmount(), 0);
        List<OrderItem> items = reopened.getOrderItems();
        assertEquals(2, items.size());
        // Lines come back in the order they were added, each carrying the new order's id.
        assertEquals("Soup", items.get(0).getItemName());
        assertEquals(2, items.get(0).getQty(), 0);
        assertEquals(order.getId(), items.get(1).getOrderId());

        // The next order takes the next numbers.
        Order next = service.submitOrder(tableOrder(), 0, false).getData();
        assertEquals("00002", next.getInvoiceNum());
        assertEquals("00002", next.getOrderNum());
    }

    @Test
    public void orderReopensAfterItsCustomerIsDeleted() {
        CustomerDao customers = new CustomerDao(DatabaseManager.getInstance().openDatabase());
        Customer customer = new Customer();
        customer.setName("Ann");
        customer.setTel("5550101");
        // The test relies on add writing the new id back into the customer object, which it then
        // reads for the order and for the delete.
        customers.add(customer);
        Order order = tableOrder();
        order.setCustomerId(customer.getId());
        order = service.submitOrder(order, 0, false).getData();
        customers.delete(customer.getId());

        Order reopened = service.getOrder(order.getId()).getData();
        assertEquals(customer.getId(), reopened.getCustomerId());
        assertEquals(2, reopened.getOrderItems().size());
    }

    @Test
    public void voidedLineKeepsItsReason() {
        Order order = service.submitOrder(tableOrder(), 0, false).getData();
        // Index 1 is Tea, as tableOrder adds it; the line is taken from a reload of the saved
        // order.
        OrderItem tea = service.getOrder(order.getId()).getData().getOrderItems().get(1);
        tea.setStatus(1);
        tea.setCancelReason("Wrong order");

        // The voided line and its reason are read from the order that cancelOrderItem returns, and
        // the Soup line must stay at status 0.
        Order reloaded = service.cancelOrderItem(order, tea, 0).getData();
        OrderItem voided = reloaded.getOrderItems().get(1);
        assertEquals(1, voided.getStatus());
        assertEquals("Wrong order", voided.getCancelReason());
        assertEquals(0, reloaded.getOrderItems().get(0).getStatus());
    }

    @Test
    public void numbersCountUpTheirTrailingDigits() {
        // An empty number starts at A-00001. Otherwise the trailing digits go up by one and keep
        // their width, 0012 to 0013, and the number grows when they carry, 99 to 100.
        assertEquals("A-00001", OrderItemUtils.incrementNumber(""));
        assertEquals("INV-0013", OrderItemUtils.incrementNumber("INV-0012"));
        assertEquals("100", OrderItemUtils.incrementNumber("99"));
        // Digits that do not end the number stay as they are.
        assertEquals("12-A", OrderItemUtils.incrementNumber("12-A"));
    }
}

/*
 * Exercises the table-service calls of OrderGateway on the local database. A helper stores a
 * two-line dine-in order at table 1 through closeOrder and returns the stored copy with its id.
 * One test reloads that order, clones it into a split part holding the tea line, and splits. It
 * expects two separate orders with their own ids, lines and invoice numbers. The other test moves
 * the stored order to table 2 and expects the table to change while the lines stay.
 */
package app.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The table service order calls of the order screen's presenter without a server: splitting an
 * order by item and moving an order to another table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderGatewayTest {

    private OrderGateway gateway;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestDatabase.init(context);
        gateway = new OrderGateway(context);
    }

    /**
     * Builds a one-unit line, so each line's amount equals its price.
     */
    private static OrderItem line(long itemId, String name, double price) {
        OrderItem item = new OrderItem();
        item.setItemId(itemId);
        item.setItemName(name);
        item.setQty(1);
        item.setPrice(price);
        return item;
    }

    /** A dine-in order at table 1 with soup and tea, stored as the order screen stores it. */
    private Order storedOrder() {
        // Soup 6.00 plus tea 2.00 gives the 8.00 amount set below.
        Order order = new Order();
        order.setTableId(1);
        order.setTableName("T1");
        order.setPersonNum(2);
        order.getOrderItems().add(line(5, "Soup", 6.00));
        order.getOrderItems().add(line(6, "Tea", 2.00));
        order.setAmount(8.00);
        // The returned data is the stored order, carrying the id the later lookups need.
        return gateway.closeOrder(order).getData();
    }

    @Test
    public void splitByItemLeavesTwoOrdersAtTheTable() {
        // Reloading gives lines that carry their stored ids, which the split works on.
        Order order = gateway.findOrder(storedOrder().getId()).getData();
        List<OrderItem> left = new ArrayList<>();
        left.add(order.getOrderItems().get(0));
        List<OrderItem> split = new ArrayList<>();
        split.add(order.getOrderItems().get(1));
        // As the order screen does: the split part is a copy of the order with the split lines.
        Order splitPart = order.clone();
        // The 8.00 order is divided as 6.00 for soup and 2.00 for tea, with one of the two guests
        // moving to the split part.
        splitPart.setPersonNum(1);
        splitPart.setAmount(2.00);
        order.setAmount(6.00);

        // Both open orders at the table come back: the original, now holding only soup, and the
        // new split part.
        List<Order> open = gateway.splitOrder(splitPart, order, split, left).getData();

        assertEquals(2, open.size());
        Order first = gateway.findOrder(order.getId()).getData();
        assertEquals(1, first.getOrderItems().size());
        assertEquals("Soup", first.getOrderItems().get(0).getItemName());
        Order second = gateway.findOrder(splitPart.getId()).getData();
        // The clone started with the original's id, so a different id here shows the split part
        // was stored as a new order.
        assertNotEquals(order.getId(), second.getId());
        assertEquals("Tea", second.getOrderItems().get(0).getItemName());
        assertEquals(2.00, second.getAmount(), 0);
        assertNotEquals(first.getInvoiceNum(), second.getInvoiceNum());
    }

    @Test
    public void transferSeatsTheOrderAtTheNewTable() {
        Order order = storedOrder();
        Table table = new Table();
        table.setId(2);
        table.setName("T2");

        // An empty string is passed as the third argument.
        gateway.transferOrder(order, table, "");

        Order moved = gateway.findOrder(order.getId()).getData();
        assertEquals(2, moved.getTableId());
        assertEquals("T2", moved.getTableName());
        // Both lines move with the order.
        assertEquals(2, moved.getOrderItems().size());
    }
}

/*
 * Builds tables, orders, payments and items directly through the DAOs, then reads them back. The
 * checks cover the table state, the payment sets, the unfinished-order query and the stock counts.
 * newOrder stores an order of 12.5 with one line of 2 × 6.25 on a new table.
 */
package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The order rules the order screens rest on: an order opens its table, its lines and payments
 * are stored under it, voided payments leave the open payments, ending the last order frees the
 * table, and an item's stock follows its order lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderDaoTest extends DaoTestBase {

    private Table newTable() {
        Table table = new Table();
        table.setName("T1");
        table.setNum(1);
        table.setTableGroupId(1);
        new TableDao(db).add(table);
        return table;
    }

    /**
     * Status 0 with one line; the amount is set by hand to match 2 × 6.25 = 12.5.
     */
    private Order newOrder(Table table) {
        Order order = new Order();
        order.setTableId(table.getId());
        order.setTableName(table.getName());
        order.setStatus(0);
        order.setAmount(12.5);
        OrderItem item = new OrderItem();
        item.setItemId(5);
        item.setItemName("Soup");
        item.setQty(2);
        item.setPrice(6.25);
        order.getOrderItems().add(item);
        new OrderDao2(db).saveNewOrder(order);
        // Uses the id that saveNewOrder set on the order, so the lines are stored under that
        // order.
        new OrderItemDao(db).insertOrderItems(order.getOrderItems(), order.getId(), 0);
        return order;
    }

    @Test
    public void newOrderOpensTableAndKeepsItsLines() {
        Table table = newTable();
        Order order = newOrder(table);

        assertTrue(new OrderDao2(db).isTableInUse(table.getId()));
        List<Table> tables = new TableDao(db).getTables(0, 0);
        assertTrue(tables.get(0).isOpen());
        // The table reports the open order's amount, 12.5.
        assertEquals(12.5, tables.get(0).getAmount(), 0);

        List<OrderItem> items = new OrderItemDao(db).getOrderItems(order.getId());
        assertEquals(1, items.size());
        assertEquals("Soup", items.get(0).getItemName());
        assertEquals(order.getId(), items.get(0).getOrderId());
    }

    @Test
    public void voidedPaymentsLeaveTheOpenPayments() {
        Order order = newOrder(newTable());
        OrderPayment payment = new OrderPayment();
        payment.setAmount(12.5);
        payment.setPaymentMethodName("Cash");
        new OrderDao2(db).addPayment(order, payment);

        OrderPaymentDao payments = new OrderPaymentDao(db);
        assertEquals(1, payments.getOpenPayments(order.getId()).size());
        // The payment leaves the open set, but getPayments still returns the row, so it is kept
        // rather than deleted.
        new OrderDao2(db).deletePayments(order.getId());
        assertTrue(payments.getOpenPayments(order.getId()).isEmpty());
        assertEquals(1, payments.getPayments(order.getId()).size());
    }

    @Test
    public void endingTheLastOrderFreesTheTable() {
        Table table = newTable();
        Order order = newOrder(table);
        // Status 2 is set before voidOrder; since this is the table's only order, the table must
        // end up free and closed.
        order.setStatus(2);
        new OrderLogDao(db).voidOrder(order);

        assertFalse(new OrderDao2(db).isTableInUse(table.getId()));
        assertFalse(new TableDao(db).getTables(0, 0).get(0).isOpen());
    }

    @Test
    public void unfinishedOrdersIncludeStatusTen() {
        Order order = newOrder(newTable());
        ContentValues values = new ContentValues();
        values.put("status", 10);
        // Written straight to rest_order, since no DAO call here sets status 10.
        db.update("rest_order", values, "id=?", new String[]{String.valueOf(order.getId())});

        // With -1 passed, the order with status 10 is still returned as unfinished.
        List<Order> orders = new OrderDao(db).getUnfinishedOrders(-1);
        assertEquals(1, orders.size());
        assertEquals(10, orders.get(0).getStatus());
    }

    @Test
    public void itemStockFollowsOrderLines() {
        ItemDao itemDao = new ItemDao(db);
        Item item = new Item();
        item.setName("Cola");
        item.setCategoryId(99);
        item.setQty(10);
        itemDao.insert(item);

        OrderItem line = new OrderItem();
        line.setItemId(item.getId());
        line.setQty(3);
        OrderItemDao lines = new OrderItemDao(db);
        // Stock 10 minus a line of 3 gives 7; restoring the same line brings it back to 10.
        lines.deductItemStock(Collections.singletonList(line), false);
        assertEquals(7, itemDao.getById(item.getId()).getQty(), 0);
        lines.restoreItemStock(line);
        assertEquals(10, itemDao.getById(item.getId()).getQty(), 0);

        // Deleting by category removes the item, so getById returns null.
        itemDao.deleteByCategory(99);
        assertNull(itemDao.getById(item.getId()));
    }
}

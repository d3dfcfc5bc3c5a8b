/*
 * Checks the hold and recall calls of OrderHoldFacade on the local database. One soup line with a
 * spicy modifier is held under a name and a note. The hold is then listed with those values and
 * its amount, its lines are read back by the hold id with the modifier still attached, and
 * deleting the hold leaves the list empty.
 */
package app.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.retailpos.bean.OrderHold;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Hold and recall as the order screen's presenter does it without a server: the held order is
 * listed with its name and note, its lines come back with their modifiers, and a recalled hold is
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderHoldFacadeTest {

    private OrderHoldFacade facade;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestDatabase.init(context);
        facade = new OrderHoldFacade(context);
    }

    @Test
    public void heldOrderIsRecalledWithItsLines() {
        Order order = new Order();
        OrderItem soup = new OrderItem();
        soup.setItemId(5);
        soup.setItemName("Soup");
        soup.setQty(2);
        // With the modifier, each soup costs 6.25 plus 0.50, so two of them make the 13.50 set as
        // the order amount.
        soup.setPrice(6.25);
        OrderModifier spicy = new OrderModifier();
        spicy.setModifierId(3);
        spicy.setModifierName("Spicy");
        spicy.setPrice(0.50);
        soup.getOrderModifiers().add(spicy);
        order.getOrderItems().add(soup);
        order.setAmount(13.50);

        // The name and the note are passed separately; status "1" means the hold was saved.
        assertEquals("1", facade.saveOrderHold(order, "Anna", "window seat").getStatus());

        List<OrderHold> holds = facade.getOrderHolds().getData();
        assertEquals(1, holds.size());
        OrderHold hold = holds.get(0);
        // The name given at save time is what the hold reports as its hold number.
        assertEquals("Anna", hold.getOrderHoldNum());
        assertEquals("window seat", hold.getHoldNote());
        assertEquals(13.50, hold.getAmount(), 0);

        // Lines are fetched by the hold's id, not the order's.
        List<OrderItem> lines = facade.getOrderHoldItems(hold.getOrderHoldId()).getData();
        assertEquals(1, lines.size());
        assertEquals("Soup", lines.get(0).getItemName());
        assertEquals(2, lines.get(0).getQty(), 0);
        assertEquals("Spicy", lines.get(0).getOrderModifiers().get(0).getModifierName());

        facade.deleteOrderHold(hold.getOrderHoldId());
        // After the delete, the listing is empty, so a recalled hold does not remain.
        assertTrue(facade.getOrderHolds().getData().isEmpty());
    }
}

package app.facade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.dao.DatabaseManager;
import app.dao.ItemDao;

/**
 * The simple inventory operations as their screens save and list them without a server: each is
 * recorded with its lines and listed under its type, and changes its item's stock or cost; the
 * warehouse edit moves an item to another location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleInventoryTest {

    private InventorySiopFacade facade;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestDatabase.init(context);
        facade = new InventorySiopFacade(context);
    }

    /** Saves an operation of the type with the one line, as its screen hands it over. */
    private void save(int type, InventorySIOperationItem line) {
        InventorySIOP operation = new InventorySIOP();
        operation.setOperationType(type);
        operation.setVendor("Mill");
        List<InventorySIOperationItem> lines = new ArrayList<>();
        lines.add(line);
        assertEquals("1", facade.saveSiop(operation, lines).getStatus());
    }

    private static InventorySIOperationItem line(Item item, double qty, double cost, double amount) {
        InventorySIOperationItem line = new InventorySIOperationItem();
        line.setItem(item);
        line.setItemName(item.getName());
        line.setQty(qty);
        line.setCost(cost);
        line.setAmount(amount);
        return line;
    }

    @Test
    public void eachOperationChangesTheStockAndIsListed() {
        ItemDao items = new ItemDao(DatabaseManager.getInstance().openDatabase());
        Item item = new Item();
        item.setName("Flour");
        items.insert(item);

        // Stock-in of 5 at 2: the screen sets the item's new average cost on the item.
        item.setCost(2);
        save(3, line(item, 5, 2, 10));
        assertEquals(5, items.getById(item.getId()).getQty(), 0);
        assertEquals(2, items.getById(item.getId()).getCost(), 0);
        // Return of 1 to the vendor.
        save(4, line(item, 1, 2, 2));
        assertEquals(4, items.getById(item.getId()).getQty(), 0);
        // Quantity adjustment of -1.
        save(5, line(item, -1, 2, -2));
        assertEquals(3, items.getById(item.getId()).getQty(), 0);
        // Count: the count dialog marks the line and gives the counted quantity.
        InventorySIOperationItem count = line(item, 3, 2, 8);
        count.setCheckQty(7);
        count.setUpdate(true);
        save(6, count);
        assertEquals(7, items.getById(item.getId()).getQty(), 0);
        // Cost adjustment to 3.
        save(8, line(item, 0, 3, 7));
        assertEquals(3, items.getById(item.getId()).getCost(), 0);

        for (int type : new int[]{3, 4, 5, 6, 8}) {
            List<InventorySIOP> records = facade.findSiopsByRange("2000-01-01 00:00", "2999-12-31 23:59", type, "")
                    .getData();
            assertEquals(1, records.size());
            assertEquals(1, facade.getSiopOperationItems(records.get(0).getId()).getData().size());
        }
        assertEquals(10, facade.findSiopsByRange("2000-01-01 00:00", "2999-12-31 23:59", 3, "")
                .getData().get(0).getAmount(), 0);
    }

    @Test
    public void warehouseEditMovesTheItem() {
        ItemDao items = new ItemDao(DatabaseManager.getInstance().openDatabase());
        Item item = new Item();
        item.setName("Flour");
        items.insert(item);

        // As the warehouse screen does: the picked item gets the chosen location.
        item.setLocationId(2);
        List<Item> picked = new ArrayList<>();
        picked.add(item);
        assertEquals("1", facade.updateItemCategories(picked).getStatus());

        assertEquals(2, items.getById(item.getId()).getLocationId());
    }
}

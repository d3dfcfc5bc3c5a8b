package app.facade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.dormevo.ixvovex.DatabaseUpgrader;
import com.dormevo.ixvovex.util.DataInitializer;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.dao.DatabaseManager;
import app.dao.ItemDao;

/**
 * The simple inventory operations as their screens save and list them without a server: a saved
 * operation is recorded with its lines, and a line marked for update writes its item's new stock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleInventoryTest {

    private InventorySiopFacade facade;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new DataInitializer(context).init();
        DatabaseManager.setListener(new DatabaseUpgrader(context));
        facade = new InventorySiopFacade(context);
    }

    @Test
    public void stockInIsRecordedAndRaisesTheStock() {
        ItemDao items = new ItemDao(DatabaseManager.getInstance().openDatabase());
        Item item = new Item();
        item.setName("Flour");
        items.insert(item);

        // As the stock-in screen does: the line carries the item with its new stock.
        item.setQty(12);
        InventorySIOperationItem line = new InventorySIOperationItem();
        line.setItem(item);
        line.setItemName("Flour");
        line.setQty(12);
        line.setCost(1.5);
        line.setAmount(18);
        line.setUpdate(true);
        List<InventorySIOperationItem> lines = new ArrayList<>();
        lines.add(line);
        InventorySIOP operation = new InventorySIOP();
        operation.setOperationType(3);
        operation.setOperationDate("2024-05-02 10:00");
        operation.setVendor("Mill");
        operation.setAmount(18);

        assertEquals("1", facade.findCategoriesBySiop(operation, lines).getStatus());

        List<InventorySIOP> records = facade.findSiopsByRange("2024-05-01 00:00", "2024-05-03 00:00", 3, "")
                .getData();
        assertEquals(1, records.size());
        assertEquals("Mill", records.get(0).getVendor());
        assertEquals(1, facade.getSiopOperationItems(records.get(0).getId()).getData().size());
        assertEquals(12, items.getById(item.getId()).getQty(), 0);
    }
}

package app.facade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.dormevo.ixvovex.DatabaseUpgrader;
import com.dormevo.ixvovex.util.DataInitializer;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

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
import app.dao.InventoryAnalysisDao;
import app.dao.InventoryItemDao2;
import app.dao.InventoryRecipeDao;

/**
 * The advanced inventory operations as the operation screen submits them without a server: an
 * adjustment is recorded and sets the cost and stock of its items; a sold dish takes its recipe's
 * ingredients off the stock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvancedInventoryTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new DataInitializer(context).init();
        DatabaseManager.setListener(new DatabaseUpgrader(context));
    }

    @Test
    public void adjustmentIsRecordedAndSetsCostAndStock() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        InventoryItem flour = new InventoryItem();
        flour.setItemName("Flour");
        flour.setStockUnit("kg");
        new InventoryItemDao2(db).add(flour);
        InventoryAnalysisDao analysisDao = new InventoryAnalysisDao(db);

        // As the adjust screen does: the line carries the item's stock row with the new cost and
        // stock.
        InventoryAnalysis analysis = analysisDao.getInventoryAnalysis("Flour").get(0);
        analysis.setCost(2);
        analysis.setQty(30);
        InventoryOperationItem line = new InventoryOperationItem();
        line.setItemId(flour.getId());
        line.setItemName("Flour");
        line.setQuantity(30);
        line.setAmount(60);
        line.setAnalysis(analysis);
        List<InventoryOperationItem> lines = new ArrayList<>();
        lines.add(line);
        InventoryAdjust adjust = new InventoryAdjust();
        adjust.setNumber("ADJ-1");
        adjust.setAdjustDate("2024-05-02 10:00");
        adjust.setAmount(60);

        InventoryAdjustFacade facade = new InventoryAdjustFacade(context);
        assertEquals("1", facade.analyzeAdjustment(adjust, lines).getStatus());

        InventoryAnalysis stock = analysisDao.getInventoryAnalysis("Flour").get(0);
        assertEquals(30, stock.getQty(), 0);
        assertEquals(60, stock.getAmount(), 0);
        List<InventoryAdjust> records = facade.queryAdjustments("2024-05-01 00:00", "2024-05-03 00:00", "")
                .getData();
        assertEquals(1, records.size());
        assertEquals("ADJ-1", records.get(0).getNumber());
    }

    @Test
    public void soldDishTakesItsRecipeOffTheStock() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        InventoryItem flour = new InventoryItem();
        flour.setItemName("Flour");
        new InventoryItemDao2(db).add(flour);
        InventoryAnalysisDao analysisDao = new InventoryAnalysisDao(db);
        analysisDao.updateCostAndQty(1, 10, flour.getId());
        InventoryDishRecipe recipe = new InventoryDishRecipe();
        recipe.setItemId(flour.getId());
        recipe.setItemName("Flour");
        recipe.setQty(0.5);
        recipe.setDishId(7);
        recipe.setTypeId(0);
        new InventoryRecipeDao(db).insertRecipe(recipe);

        // The order screen saves the order through the gateway, with the advanced inventory set.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("prefInventoryManageModule", "2").commit();
        OrderItem sold = new OrderItem();
        sold.setItemId(7);
        sold.setItemName("Bread");
        sold.setQty(2);
        Order order = new Order();
        order.getOrderItems().add(sold);
        assertEquals("1", new OrderGateway(context).closeOrder(order).getStatus());

        assertEquals(9, analysisDao.getInventoryAnalysis("Flour").get(0).getQty(), 0);
    }
}

/*
 * Checks that closing an order deducts recipe ingredients from stock when the advanced inventory
 * module is selected. The test stores an ingredient with a starting quantity and value, links it
 * by recipe to a dish id, switches the inventory preference, and closes an order for that dish
 * through OrderGateway. It then reads the ingredient's analysis row to see both quantity and value
 * reduced.
 */
package app.facade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.dao.DatabaseManager;
import app.dao.InventoryAnalysisDao;
import app.dao.InventoryItemDao2;
import app.dao.InventoryRecipeDao;

/**
 * The advanced inventory as the order code uses it without a server: a sold dish takes its
 * recipe's ingredients off the stock and their value with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvancedInventoryTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The Robolectric application is kept for the preference edit and the gateway in the test.
        context = RuntimeEnvironment.getApplication();
        TestDatabase.init(context);
    }

    @Test
    public void soldDishTakesItsRecipeOffTheStock() {
        // The DAOs share one database handle from the DatabaseManager singleton.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        InventoryItem flour = new InventoryItem();
        flour.setItemName("Flour");
        new InventoryItemDao2(db).add(flour);
        InventoryAnalysisDao analysisDao = new InventoryAnalysisDao(db);
        // Starts flour at a unit cost of 1 and a quantity of 10, so its stock value is 10.
        analysisDao.updateCostAndQty(1, 10, flour.getId());
        InventoryDishRecipe recipe = new InventoryDishRecipe();
        recipe.setItemId(flour.getId());
        recipe.setItemName("Flour");
        recipe.setQty(0.5);
        // Dish id 7 is the item id of the bread sold below; that link is what ties the sale to
        // this recipe.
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
        // Status "1" means the close succeeded.
        assertEquals("1", new OrderGateway(context).closeOrder(order).getStatus());

        // Two breads at 0.5 flour each take 1 unit, so the quantity drops from 10 to 9.
        assertEquals(9, analysisDao.getInventoryAnalysis("Flour").get(0).getQty(), 0);
        // At unit cost 1, the one unit removed takes 1 off the value, leaving 9.
        assertEquals(9, analysisDao.getInventoryAnalysis("Flour").get(0).getAmount(), 0);
    }
}

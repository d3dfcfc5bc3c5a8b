package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.DataInitializer;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.List;

import app.dao.DatabaseManager;
import app.dao.ItemDao;
import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.service.CategoryService;

/**
 * Quick service as the order mode setting opens it: the main screen is the quick service order
 * screen, an item tapped in the grid goes on its order, and the send button stores the order
 * with its line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderQuickServiceTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new DataInitializer(context).init();
        DatabaseManager.setListener(new DatabaseUpgrader(context));
        db = DatabaseManager.getInstance().openDatabase();

        Category drinks = new Category();
        drinks.setName("Drinks");
        drinks.setEnable(true);
        drinks.setBackgroundColor("#FFFFFF");
        drinks.setFontColor("#000000");
        new CategoryService().saveCategory(drinks);
        Item coffee = new Item();
        coffee.setName("Coffee");
        coffee.setPrice(3.5);
        coffee.setCategoryId(drinks.getId());
        coffee.setEnable(true);
        new ItemDao(db).insert(coffee);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    @Test
    public void quickServiceOrderIsStored() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(FeatureUtil.PREF_ORDER_MODE, FeatureUtil.ORDER_MODE_QUICK_SERVICE).commit();
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureUtil.openMainScreen(login);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(OrderTakeQuickServiceActivity.class.getName(), intent.getComponent().getClassName());

        OrderTakeQuickServiceActivity activity = Robolectric
                .buildActivity(OrderTakeQuickServiceActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        layout(root);

        RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getOrderingItems().size());

        layout(root);
        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        List<Order> orders = new OrderDao(db).getUnfinishedOrders(8);
        assertEquals(1, orders.size());
        List<OrderItem> lines = new OrderItemDao(db).getOrderItems(orders.get(0).getId());
        assertEquals(1, lines.size());
        assertEquals("Coffee", lines.get(0).getItemName());
    }
}

/*
 * Places fragments into a built OrderTakeActivity and drives them through their views.
 * openTableOrder gives an unsent order on table 7. place swaps a fragment into a container and
 * lays the window out, and tapFirst clicks row 0 of a list that must already be laid out. The item
 * grids add to the activity's ordering items, which the send button stores, while the modifier
 * picker works on the OrderItem it receives as an argument.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormevo.ixvovex.fragment.ItemGridFragment;
import com.dormevo.ixvovex.fragment.ItemGridFragment2;
import com.dormevo.ixvovex.fragment.ModifierFragment;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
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

import java.util.Collections;
import java.util.List;

import app.dao.ModifierGroupDao;
import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.ui.OrderTabsFragment;

/**
 * The item grids, order tabs and modifier picker of the other generation's order screen
 * (OrderActivity's fragments), each opened in the built order screen OrderTakeActivity: an item
 * tapped in either grid goes on the order and is stored when sent, the tabs show the order's two
 * pages, and a modifier picked and confirmed goes on the order line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderPanelFragmentsTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work inline, so the fragments' data loads finish before the looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        // One category, Soups, with one untaxed item, Tomato soup at 6.25, so row 0 of every item
        // list is that item.
        TestDatabase.seed(db, "Soups", TestDatabase.item("Tomato soup", 6.25));
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Measures and lays out at exactly 1280 by 800 so RecyclerViews bind rows before
     * findViewHolderForAdapterPosition is called.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    private OrderTakeActivity openTableOrder() {
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(7);
        order.setTableName("T7");
        // bundleOrdered set to false opens the order as not yet sent, so nothing is stored until
        // the send button is clicked.
        Intent intent = new Intent(context, OrderTakeActivity.class)
                .putExtra("bundleOrder", order)
                .putExtra("bundleOrdered", false)
                .putExtra("bundleOrderType", 0);
        OrderTakeActivity activity = Robolectric.buildActivity(OrderTakeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void place(OrderTakeActivity activity, int container, Fragment fragment) {
        // commitNow makes the fragment's view exist when it returns; replace removes whatever
        // fragment the container held before.
        activity.getSupportFragmentManager().beginTransaction().replace(container, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        layout(activity.getWindow().getDecorView());
    }

    private static void tapFirst(RecyclerView list) {
        // Needs a prior layout. Row 0 is the only row in each list with the seeded data.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void itemTappedInTheGridIsStoredWhenSent() {
        OrderTakeActivity activity = openTableOrder();
        ItemGridFragment grid = new ItemGridFragment();
        place(activity, ViewIds.Ug, grid);

        tapFirst(grid.getView().findViewById(R.id.itemRecyclerView));
        assertEquals(1, activity.getOrderingItems().size());

        // The window is laid out again after the tap, before the send button is looked up and
        // clicked.
        layout(activity.getWindow().getDecorView());
        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        // Sending stores one open order on table 7, and its first line is Tomato soup.
        List<Order> open = new OrderDao(db).getOpenOrdersByTable(7);
        assertEquals(1, open.size());
        assertEquals("Tomato soup", new OrderItemDao(db).getOrderItems(open.get(0).getId()).get(0).getItemName());
    }

    @Test
    public void categoryGridOpensItsItemsAndTabsShowTheOrder() {
        OrderTakeActivity activity = openTableOrder();
        ItemGridFragment2 grid = new ItemGridFragment2();
        place(activity, ViewIds.Ug, grid);
        RecyclerView categories = grid.getView().findViewById(R.id.categoryRecycler);
        RecyclerView items = grid.getView().findViewById(R.id.itemRecycler);

        // Tapping the first category, Soups, shows the item list, which is checked after a fresh
        // layout.
        tapFirst(categories);
        layout(activity.getWindow().getDecorView());
        assertEquals(View.VISIBLE, items.getVisibility());
        tapFirst(items);
        assertEquals(1, activity.getOrderingItems().size());

        OrderTabsFragment tabs = new OrderTabsFragment();
        place(activity, ViewIds.Sa, tabs);
        ViewPager pages = tabs.getView().findViewById(R.id.viewPager);
        // The order tabs' pager holds two pages.
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void pickedModifierGoesOnTheOrderLine() {
        ModifierGroup sauces = new ModifierGroup();
        sauces.setName("Sauce");
        Modifier mayo = new Modifier();
        mayo.setName("Mayo");
        mayo.setPrice(0.5);
        // Saves the group with its single modifier, Mayo at 0.5. The line then names the group by
        // its id as a string, and the picker uses that to offer Mayo.
        new ModifierGroupDao(db).save(sauces, Collections.singletonList(mayo));
        OrderTakeActivity activity = openTableOrder();
        OrderItem line = new OrderItem();
        line.setItemName("Tomato soup");
        line.setModifierGroupIds(String.valueOf(sauces.getId()));

        ModifierFragment picker = new ModifierFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelable("bundleOrderItem", line);
        picker.setArguments(args);
        // A one-element array is used because a lambda can capture only effectively final locals;
        // the listener sets it on confirm.
        boolean[] confirmed = {false};
        picker.setConfirmListener(() -> confirmed[0] = true);
        picker.show(activity.getSupportFragmentManager(), "dialog");
        // Committing the pending show right away means picker.getView() is not null below.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        GridView options = picker.getView().findViewById(R.id.gridModifier);
        // getView with a null convertView builds the row for position 0, Mayo, outside the grid;
        // its add area is clicked, and then the confirm button.
        options.getAdapter().getView(0, null, options).findViewById(R.id.layoutAdd).performClick();
        picker.getView().findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();

        // The picker edits the line it was given; confirming hands it the chosen modifiers.
        assertTrue(confirmed[0]);
        assertEquals(1, line.getOrderModifiers().size());
        assertEquals("Mayo", line.getOrderModifiers().get(0).getModifierName());
    }
}

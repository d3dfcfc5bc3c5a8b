/*
 * Stores an open table order through OrderEntryService, then builds the unpaid orders activity
 * over the same database. It checks that the list fragment shows one row and that tapping it puts
 * the detail fragment in place. setUp runs background tasks inline so the list's load is done
 * before the checks, and tearDown restores the executor.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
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

import java.util.ArrayList;
import java.util.Collections;

import app.service.OrderEntryService;
import app.ui.UnpaidOrderDetailFragment;

/**
 * The unpaid orders screen lists a stored open order and opens its detail when it is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderUnpaidTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs on the calling thread, so the list has loaded when setup() returns
        // and the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        // Each test gets a fresh database, so the stored order is the only one listed.
        db = TestDatabase.fresh(context);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void openOrderIsListedAndOpened() {
        OrderItem line = new OrderItem();
        line.setItemName("Tomato soup");
        line.setPrice(6.25);
        line.setQty(1);
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(7);
        order.setTableName("T7");
        order.setPersonNum(2);
        order.setWaiterName("admin");
        order.setOrderItems(new ArrayList<>(Collections.singletonList(line)));
        // The order is written before the activity is built, so the list's first load finds it.
        new OrderEntryService(context).submitOrder(order, 0, false);

        OpUnpaidOrderActivity activity = Robolectric.buildActivity(OpUnpaidOrderActivity.class)
                .setup().get();
        ShadowLooper.idleMainLooper();

        // The list sits in the leftFragment container and its rows are a RecyclerView in the
        // fragment's view.
        Fragment list = activity.getSupportFragmentManager().findFragmentById(ResourceIds.leftFragment);
        RecyclerView rows = list.getView().findViewById(ViewIds.recyclerView);
        View root = activity.getWindow().getDecorView();
        // A layout pass at the configured screen size makes the rows' view holders exist for the
        // count check and the tap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        assertEquals(1, rows.getAdapter().getItemCount());

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // With two panes the detail goes in the right container; otherwise it is looked for in the
        // left one, where the list was.
        int detail = activity.isTwoPane() ? ResourceIds.rightFragment : ResourceIds.leftFragment;
        assertTrue(activity.getSupportFragmentManager().findFragmentById(detail)
                instanceof UnpaidOrderDetailFragment);
    }
}

/*
 * Robolectric test that stores one pay-later order through the order entry service before each
 * test and opens the pay later activity at the configured 1280 by 800 landscape size. It then
 * checks that the list goes from one row to none once the row's detail dialog and a confirm dialog
 * are clicked through. Async tasks run inline so database work is done before each assertion, and
 * teardown restores the executor.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.service.OrderEntryService;

/**
 * The pay later screen lists an order left to pay later; its detail settles it and the list
 * empties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderPayLaterTest {

    @Before
    public void setUp() throws Exception {
        // Running async tasks on the calling thread means the work they start has finished when
        // the call that started it returns, so later reads see it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        // Each test starts from a fresh database, so the order stored below is the only row the
        // list can show.
        TestDatabase.fresh(context);

        OrderItem line = new OrderItem();
        line.setItemName("Tomato soup");
        line.setPrice(6);
        line.setQty(1);
        Order order = new Order();
        order.setCustomerName("Anna");
        // Status 5: paid later.
        order.setStatus(5);
        order.getOrderItems().add(line);
        order.setAmount(6);
        new OrderEntryService(context).submitOrder(order, 0, false);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static RecyclerView layoutList(OpPayLaterActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Without this measure and layout pass the RecyclerView attaches no children, and
        // findViewHolderForAdapterPosition would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        return activity.findViewById(ResourceIds.recyclerView);
    }

    @Test
    public void payLaterOrderIsSettled() {
        OpPayLaterActivity activity = Robolectric.buildActivity(OpPayLaterActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = layoutList(activity);
        assertEquals(1, list.getAdapter().getItemCount());

        // Row 0 is the single stored order; after the looper drains, its click has shown the
        // detail dialog fragment under the tag "dialog".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        detail.getDialog().findViewById(ResourceIds.W).performClick();
        // The click on W opens a further dialog, and getLatestDialog returns it, not the detail
        // dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ViewIds.actionButton).performClick();
        ShadowLooper.idleMainLooper();

        // The list is fetched again after the confirm; zero rows means the settled order no longer
        // appears in the pay later list.
        assertEquals(0, layoutList(activity).getAdapter().getItemCount());
    }
}

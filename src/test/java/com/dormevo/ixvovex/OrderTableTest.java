package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.dao.DatabaseManager;
import app.dao.TableDao;
import dao.TableGroupDao;

/**
 * The table map as the program opens it: the default admin logs in to the table service main
 * screen, taps a free table of its group, picks the number of guests and gets the table's new order
 * on the order screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderTableTest {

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
    public void freeTableTappedAfterLoginOpensItsNewOrder() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        TableGroupDao groups = new TableGroupDao(db);
        groups.deleteAll();
        new TableDao(db).deleteAll();
        TableGroup hall = new TableGroup();
        hall.setName("Hall");
        groups.add(hall);
        Table table = new Table();
        table.setName("H1");
        table.setTableGroupId(groups.findAll().get(0).getTableGroupId());
        new TableDao(db).add(table);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (char c : "000000".toCharArray()) {
            login.findViewById(login.getResources().getIdentifier("buttonDigit" + c, "id",
                    login.getPackageName())).performClick();
        }
        login.findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        // No shift is open yet: the login screen opens one first.
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(OrderTableActivity.class.getName(), main.getComponent().getClassName());

        OrderTableActivity activity = Robolectric.buildActivity(OrderTableActivity.class, main)
                .setup().get();
        ShadowLooper.idleMainLooper();
        layout(activity.getWindow().getDecorView());
        RecyclerView map = activity.findViewById(ResourceIds.recyclerView);
        map.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Dialog guests = ShadowDialog.getLatestDialog();
        layout(guests.getWindow().getDecorView());
        RecyclerView counts = guests.findViewById(ViewIds.recyclerView);
        counts.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderTakeActivity.class.getName(), opened.getComponent().getClassName());
        Order order = opened.getParcelableExtra("bundleOrder");
        assertEquals("H1", order.getTableName());
        assertEquals(table.getId(), order.getTableId());
        assertEquals(3, order.getPersonNum());
    }
}

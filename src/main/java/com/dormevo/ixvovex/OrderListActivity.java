/*
 * Shows the orders in a grid that can be narrowed by table id or by order number, and opens the
 * order the user picks. onCreate wires the buttons and starts an OrderLoadTask on the thread pool.
 * allOrders is the master list, and each filter builds its adapter over allOrders or over a list
 * copied from it. filterMode records which list backs the grid, so onItemClick can map a grid
 * position back to an order. Each filter must therefore set filterMode and the adapter together.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import app.task.BackgroundTask;
import com.dormevo.ixvovex.adapter.OrderListAdapter;
import com.dormevo.pos.bean.Order;
import app.dao.DatabaseManager;
import com.dormevo.ixvovex.manager.OrderManager;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.dialog2.TextInputDialog5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderListActivity extends POSActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These are the values of filterMode. Each one names the list that backs the grid, and any
     * value onItemClick does not match falls back to allOrders.
     */
    private final int searchMode = 2;
    private final int openMode = 1;
    private final int allMode = 0;
    private final int tableMode = 3;
    FrameLayout searchFrame;
    EditText searchEdit;
    ImageView deleteImage, searchImage;
    MenuItem searchItem, clearItem;
    /**
     * The source that every filter reads from. The filters build new lists and never change this
     * one.
     */
    List<Order> allOrders;
    List<Order> openOrders;
    private List<Order> tableOrders;
    /**
     * Reused rather than replaced. Each non-blank search clears and refills it.
     */
    List<Order> searchResults = new ArrayList<Order>();
    int filterMode;
    GridView orderGrid;
    List<String> orderLabels;
    private Button allButton;
    private Button dineInButton;
    private Button takeoutButton;
    private Button deliveryButton;
    private Button pickButton;
    private Button barButton;
    OrderListAdapter adapter;
    OrderManager orderManager;

    @Override
    protected OrderManager createPresenter() {
        return new OrderManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab = getSupportActionBar();
        ab.setCustomView(R.layout.actionbar_view);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setDisplayHomeAsUpEnabled(true);

        searchFrame = (FrameLayout) findViewById(R.id.frameSearch);
        searchEdit = (EditText) findViewById(R.id.edtOrderNum);
        deleteImage = (ImageView) findViewById(R.id.imgDelete);
        searchImage = (ImageView) findViewById(R.id.imgSearch);
        searchFrame.setVisibility(View.VISIBLE);
        deleteImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);

        setContentView(R.layout.activity_order_list);
        orderManager = (OrderManager) presenter;
        allOrders = new ArrayList<Order>();
        orderGrid = (GridView) findViewById(R.id.unpaidGridView);
        orderGrid.setOnItemClickListener(this);

        allButton = (Button) findViewById(R.id.menuAll);
        dineInButton = (Button) findViewById(R.id.menuDineIn);
        takeoutButton = (Button) findViewById(R.id.menuTakeout);
        deliveryButton = (Button) findViewById(R.id.menuDelivery);
        pickButton = (Button) findViewById(R.id.menuPick);
        barButton = (Button) findViewById(R.id.menuBar);

        allButton.setOnClickListener(this);
        dineInButton.setOnClickListener(this);
        barButton.setOnClickListener(this);
        takeoutButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
        pickButton.setOnClickListener(this);

        // Loads the orders on the thread pool instead of the UI thread, passing null as the task
        // parameters.
        BackgroundTask task = new BackgroundTask(
                new OrderLoadTask(this), this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public final OrderManager getOrderManager() {
        return orderManager;
    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        searchItem = menu.findItem(R.id.menu_search);
        clearItem = menu.findItem(R.id.menu_clear);
        clearItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.openHome(this);
            return true;
        } else if (item.getItemId() == R.id.menu_search) {
            TextInputDialog5 orderSearchDialog = new TextInputDialog5(this);
            orderSearchDialog.setListener(new OrderSearchListener(this));
            orderSearchDialog.show();
            return false;
        } else if (item.getItemId() == R.id.menu_clear) {
            // Clearing goes back to the unfiltered grid and swaps the menu items, so search is
            // offered again and clear is hidden.
            filterMode = allMode;
            searchItem.setVisible(true);
            clearItem.setVisible(false);
            adapter = new OrderListAdapter(this, allOrders);
            orderGrid.setAdapter(adapter);
            return false;
        }
        return false;
    }

    @Override
    public void onItemClick(
            final AdapterView<?> parent,
            final View view,
            final int position,
            final long id) {

        Order order;

        // position indexes whichever list the current adapter wraps, so filterMode must match the
        // adapter set last. A mismatch picks the wrong order or throws IndexOutOfBoundsException.
        if (filterMode == openMode) {
            order = openOrders.get(position);
        } else if (filterMode == searchMode) {
            order = searchResults.get(position);
            // After a pick from the search results the mode falls back to allMode. Table picks
            // below do the same.
            filterMode = allMode;
        } else if (filterMode == tableMode) {
            order = tableOrders.get(position);
            filterMode = allMode;
        } else {
            order = allOrders.get(position);
        }

        // An order with a customer id above zero is handed to OrderDetailCallback in the
        // background. Any other order opens at once and this screen finishes.
        if (order.getCustomerId() > 0) {
            BackgroundTask task = new BackgroundTask(
                    new OrderDetailCallback(this, order), this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            ActivityUtils.openOrder(this, order, true);
            finish();
        }

    }

    /**
     * Shows a long toast centred on the screen. It is static, so any activity can be passed in.
     */
    public static void showToast(Activity activity, String message) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared database when this screen goes away.
        DatabaseManager.getInstance().release();

        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.menuAll:
                filterMode = allMode;
                // Builds a fresh adapter over the full list each time the All button is pressed.
                adapter = new OrderListAdapter(this, allOrders);
                adapter.notifyDataSetChanged();
                orderGrid.setAdapter(adapter);
                break;
            case R.id.menuDineIn:
                // Keeps every order with a positive table id. Ids of 0 and below are therefore
                // left out, and so are the orders of the other four buttons. This shares tableMode
                // and tableOrders with filterByTable, so onItemClick treats both the same way.
                filterMode = tableMode;
                tableOrders = new ArrayList<Order>();
                for (Order o : allOrders) {
                    if (o.getTableId() > 0) {
                        tableOrders.add(o);
                    }
                }
                adapter = new OrderListAdapter(this, tableOrders);
                orderGrid.setAdapter(adapter);
                break;
            case R.id.menuTakeout:
                // Each of these four keeps only the orders whose table id equals the given value
                // exactly.
                filterByTable(0); 
                break;
            case R.id.menuDelivery:
                filterByTable(-1);
                break;
            case R.id.menuPick:
                filterByTable(-2);
                break;
            case R.id.menuBar:
                filterByTable(-3);
                break;
            case R.id.imgSearch:
                // After trimming, blank input leaves the grid and its mode as they were. Matching is
                // a substring match on the order number, so "12" also finds "112" and "1203".
                String input = searchEdit.getText().toString().trim();
                // With input "12" and order numbers "112", "305" and "1203", the results are "112"
                // and "1203", sorted next.
                if (input.length() > 0) {
                    filterMode = searchMode;
                    searchResults.clear();
                    for (Order o : allOrders) {
                        if (o.getOrderNum().contains(input)) {
                            searchResults.add(o);
                        }
                    }
                    // The display order comes from OrderNumComparator, not from the order of
                    // allOrders.
                    Collections.sort(searchResults, new OrderNumComparator());
                    adapter = new OrderListAdapter(this, searchResults);
                    orderGrid.setAdapter(adapter);
                }
                break;
            case R.id.imgDelete:
                // Resets to the full list, hides the delete icon and puts focus back in the search
                // box.
                filterMode = allMode;
                searchEdit.setText(" ");
                deleteImage.setVisibility(View.GONE);
                adapter = new OrderListAdapter(this, allOrders);
                orderGrid.setAdapter(adapter);
                searchEdit.requestFocus();
                break;
            default:
                break;
        }
    }

    // Table ids of 0 and below mark takeout, delivery, pickup and bar orders.
    private void filterByTable(int pId) {
        // Uses tableMode so that onItemClick reads from tableOrders. A new list is built on every
        // call, so results from an earlier filter never carry over. For example, filterByTable(-1)
        // over table ids 5, -1, 0, -1 keeps the two orders with -1.
        filterMode = tableMode;
        tableOrders = new ArrayList<Order>();
        for (Order o : allOrders) {
            if (o.getTableId() == pId) {
                tableOrders.add(o);
            }
        }
        adapter = new OrderListAdapter(this, tableOrders);
        orderGrid.setAdapter(adapter);
    }

}

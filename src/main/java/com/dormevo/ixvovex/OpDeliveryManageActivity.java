/*
 * Manages delivery orders across three tabs whose tags 0, 1 and 2 select the pending, delivering
 * and completed lists and fragments. Selecting a tab and resuming the screen each ask the
 * presenter to load orders for a tab index. Order lists arrive through setOrdersByTab, which
 * stores the full list for that index and swaps the matching fragment into one shared container.
 * currentTab is the shared state that ties the search box to a list: each query change filters the
 * stored list of the current tab and reshows that tab's fragment with the result. Users are loaded
 * once at creation and kept for getUsers.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.google.android.material.tabs.TabLayout;

import androidx.core.view.MenuItemCompat;
import app.ui.OrderListFragment;
import app.ui.OrderListFragment2;
import app.ui.OrderSelectFragment;
import app.presenter.OpDeliveryController;
import app.util.BackPressUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OpDeliveryManageActivity
        extends BaseMvpActivity<OpDeliveryManageActivity, OpDeliveryController> {

    /**
     * Index of the tab whose list the search filters and onResume reloads; it is 0 at creation and
     * changed in this class only by onCreate and selectTab.
     */
    public int currentTab;

    private OrderSelectFragment pendingFragment;

    private OrderListFragment completedFragment;

    private OrderListFragment2 deliveringFragment;

    private List<Order> pendingOrders;

    private List<Order> deliveringOrders;

    private List<Order> completedOrders;

    /**
     * Reused result list for the search; onQueryTextChange clears it before each filter, and the
     * same list object is handed to a fragment every time.
     */
    private List<Order> filteredOrders;

    private List<User> users;

    private MenuItem searchMenuItem;

    private FragmentManager fragmentManager;

    /**
     * Puts the pending fragment into the shared container with the given list; orderList must be
     * an ArrayList, or the cast throws ClassCastException.
     */
    private void showPendingFragment(List<Order> orderList) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // The first call hands the list over through the fragment's arguments. Later calls, where
        // arguments are already set, push the list through setOrders and
        // showOrders instead.
        if (this.pendingFragment.getArguments() == null) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("bundleOrderList", (ArrayList) orderList);
            this.pendingFragment.setArguments(args);
            transaction.replace(ResourceIds.c3, this.pendingFragment).commit();
            return;
        }
        // Unlike the completed and delivering versions, the list is set here before the
        // transaction is committed.
        this.pendingFragment.setOrders((ArrayList) orderList);
        transaction.replace(ResourceIds.c3, this.pendingFragment).commit();
        this.pendingFragment.showOrders(orderList);
    }

    private void createFragments() {
        this.pendingFragment = new OrderSelectFragment();
        this.deliveringFragment = new OrderListFragment2();
        this.completedFragment = new OrderListFragment();
    }

    private void initOrderLists() {
        this.pendingOrders = new ArrayList();
        this.deliveringOrders = new ArrayList();
        this.completedOrders = new ArrayList();
        this.filteredOrders = new ArrayList();
        this.users = new ArrayList();
    }

    // Adds the orders whose invoice number contains the search text, sorted by invoice number
    private void filterOrders(String value, List<Order> allOrders) {
        // The results are not cleared here, so callers must clear filteredOrders first or matches
        // pile up; an empty or null value copies every order.
        if (TextUtils.isEmpty(value)) {
            this.filteredOrders.addAll(allOrders);
        } else if (!value.isEmpty()) {
            for (Order order : allOrders) {
                // Matching is a plain substring test, so the text "12" matches invoice numbers
                // "120" and "3124".
                if (order.getInvoiceNum().contains(value)) {
                    this.filteredOrders.add(order);
                }
            }
        }
        // Sorting uses String order, so invoice numbers "100", "25" and "3" come out in that order
        // rather than numerically.
        Collections.sort(this.filteredOrders, new InvoiceNumComparator());
    }

    /**
     * Back-press handler registered in onCreate; it closes the screen and returns true.
     */
    boolean handleBack() {
        finish();
        return true;
    }

    /**
     * Used by onResume so that returning to the screen reloads the list of the tab that was
     * showing.
     */
    private void restoreTab(int tab) {
        this.presenter.loadOrders(tab);
    }

    private void setupTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(ResourceIds.ai);
        // Each tab's tag is its index 0, 1 or 2, which onTabSelected unboxes and passes to
        // selectTab.
        tabLayout.addTab(tabLayout.newTab().setText(getString(StringIds.b6)).setTag(0));
        tabLayout.addTab(tabLayout.newTab().setText(getString(StringIds.M4)).setTag(1));
        tabLayout.addTab(tabLayout.newTab().setText(getString(StringIds.L4)).setTag(2));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                OpDeliveryManageActivity.this.selectTab(((Integer) tab.getTag()).intValue());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Collapses the search box so a stale query is dropped, then loads the chosen tab and records
     * it in currentTab; an index other than 0, 1 or 2 only collapses the search.
     */
    private void selectTab(int tabIndex) {
        MenuItemCompat.collapseActionView(this.searchMenuItem);
        if (tabIndex != 0) {
            if (tabIndex != 1) {
                if (tabIndex == 2) {
                    this.presenter.loadOrders(2);
                    this.currentTab = 2;
                }
                return;
            }
            this.presenter.loadOrders(1);
            this.currentTab = 1;
            return;
        }
        this.presenter.loadOrders(0);
        this.currentTab = 0;
    }

    /**
     * Loads the delivering list (index 1) without changing currentTab, so later searches still
     * filter the list of currentTab.
     */
    public void selectDeliveringTab() {
        MenuItemCompat.collapseActionView(this.searchMenuItem);
        this.presenter.loadOrders(1);
    }

    /**
     * Collapses the search and removes the given orders from the pending fragment; the
     * pendingOrders field is not changed here.
     */
    public void updatePendingList(List<Order> o) {
        MenuItemCompat.collapseActionView(this.searchMenuItem);
        this.pendingFragment.removeOrders(o);
    }

    /**
     * Same pattern as showPendingFragment, except that after the first call the transaction is
     * committed before the list is set and shown.
     */
    private void showCompletedFragment(List<Order> orderList) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (this.completedFragment.getArguments() == null) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("bundleOrderList", (ArrayList) orderList);
            this.completedFragment.setArguments(args);
            transaction.replace(ResourceIds.c3, this.completedFragment).commit();
            return;
        }
        transaction.replace(ResourceIds.c3, this.completedFragment).commit();
        this.completedFragment.setOrders(orderList);
        this.completedFragment.showOrders(orderList);
    }

    /**
     * Like showCompletedFragment, but the delivering fragment is redrawn with refreshView instead
     * of showOrders.
     */
    private void showDeliveringFragment(List<Order> orderList) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (this.deliveringFragment.getArguments() == null) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("bundleOrderList", (ArrayList) orderList);
            this.deliveringFragment.setArguments(args);
            transaction.replace(ResourceIds.c3, this.deliveringFragment).commit();
            return;
        }
        transaction.replace(ResourceIds.c3, this.deliveringFragment).commit();
        this.deliveringFragment.setOrders(orderList);
        this.deliveringFragment.refreshView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds.K5);
        setContentView(LayoutIds2.r);
        this.fragmentManager = getSupportFragmentManager();
        initOrderLists();
        createFragments();
        setupTabs();
        this.currentTab = 0;
        // Only users are loaded here; orders for currentTab are loaded by onResume, which runs
        // after onCreate.
        this.presenter.loadUsers();
        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), () -> handleBack());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(StyleIds.k, menu);
        // The report menu item is removed unless the app grants the right checked here.
        if (!POSApp.getInstance().hasRight(1006, 2)) {
            menu.removeItem(ResourceIds.Ed);
        }
        SearchView searchMenu = (SearchView) MenuItemCompat.getActionView(menu.findItem(ResourceIds.a));
        // The numeric input class matches searching by invoice number.
        searchMenu.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchMenu.setQueryHint(getString(StringIds.r2));
        searchMenu.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String value) {
                // Cleared first because filterOrders only appends to this list.
                filteredOrders.clear();
                String searchString = value.trim();
                int tab = OpDeliveryManageActivity.this.currentTab;
                // Tab 0 filters pendingOrders, 1 deliveringOrders and 2 completedOrders; any other
                // index leaves the results empty and reshows nothing.
                if (tab == 0) {
                    filterOrders(searchString, pendingOrders);
                    showPendingFragment(filteredOrders);
                } else if (tab != 1) {
                    if (tab == 2) {
                        filterOrders(searchString, completedOrders);
                        showCompletedFragment(filteredOrders);
                    }
                } else {
                    filterOrders(searchString, deliveringOrders);
                    showDeliveringFragment(filteredOrders);
                }
                // Returning false leaves the SearchView to its default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });
        // Kept so that selectTab, onResume and the other update methods can collapse the search
        // box.
        this.searchMenuItem = menu.findItem(ResourceIds.a);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation goes through the back dispatcher, so it reaches the callbacks
            // registered on it, including the one added in onCreate.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (id != ResourceIds.Ed) {
            return super.onOptionsItemSelected(item);
        } else {
            // Opens the delivery report screen; this item exists only if onCreateOptionsMenu did
            // not remove it.
            startActivity(new Intent(this, OpDeliveryReportActivity.class));
            return true;
        }
    }

    @Override
    protected void onResume() {
        // searchMenuItem stays null until the options menu has been created, hence the check.
        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
        // Reloads the current tab on every resume, including the first one after onCreate.
        restoreTab(this.currentTab);
        super.onResume();
    }

    @Override
    protected OpDeliveryController createPresenter() {
        return new OpDeliveryController(this);
    }

    public void setUsers(List<User> userList) {
        // A null list is ignored, keeping the previous list, which is empty at first.
        if (userList != null) {
            this.users = userList;
        }
    }

    /**
     * Stores the full list for the given index, which the search later filters, and shows it in
     * the matching fragment; orderList must be an ArrayList for the casts in the show methods.
     * Indices other than 0, 1 or 2 are ignored.
     */
    public void setOrdersByTab(List<Order> orderList, int tabIndex) {
        if (tabIndex != 0) {
            if (tabIndex != 1) {
                if (tabIndex == 2) {
                    this.completedOrders = orderList;
                    showCompletedFragment(orderList);
                }
                return;
            }
            this.deliveringOrders = orderList;
            showDeliveringFragment(orderList);
            return;
        }
        this.pendingOrders = orderList;
        showPendingFragment(orderList);
    }

    public List<User> getUsers() {
        return this.users;
    }

    /**
     * Compares invoice numbers as strings; an order with a null invoice number throws here.
     */
    private static class InvoiceNumComparator implements Comparator<Order> {
        @Override
        public int compare(Order order, Order other) {
            return order.getInvoiceNum().compareTo(other.getInvoiceNum());
        }
    }
}

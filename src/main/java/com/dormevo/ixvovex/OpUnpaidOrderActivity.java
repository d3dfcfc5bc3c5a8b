/*
 * Lists unpaid orders by type under permission-based tabs, with a numeric invoice search and a
 * detail view that sits beside the list in two-pane layouts or replaces it in one-pane layouts.
 * Choosing a tab sets selectType and asks the presenter to load orders. onOrdersLoaded receives
 * the loaded list, removes the types the user has no right to, optionally keeps only the current
 * user's orders, and passes the result to displayOrders. displayOrders puts a fresh list fragment
 * on the left and, in two-pane mode, loads the items of the selected order. The chosen type and
 * tab are kept across recreation, and orders are reloaded on every resume.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FragmentUtil;
import com.dormevo.ixvovex.fragment.UnpaidOrderFragment;
import com.google.android.material.tabs.TabLayout;

import app.presenter.UnpaidOrderPresenter;
import app.res.ids.StringResIds;
import app.common.CommonStrings;
import app.ui.UnpaidOrderDetailFragment;
import androidx.core.view.MenuItemCompat;
import app.util.BackPressUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity for processing order.
 */
public class OpUnpaidOrderActivity extends
        BaseMvpActivity<OpUnpaidOrderActivity, UnpaidOrderPresenter> {

    private POSApp app;
    private User user;
    private AppSettings appSettings;
    /**
     * True when the right-hand container exists and is visible at creation, which means the list
     * and the detail are shown side by side.
     */
    public boolean twoPane;
    public TabLayout tabLayout;
    private MenuItem searchMenuItem;

    /**
     * Selected order type (current order).
     */
    private int selectType;
    /**
     * Order whose detail is shown; displayOrders keeps it across reloads, and onDestroy sends it
     * through CfdOrderSender.
     */
    private Order selectedOrder;
    /**
     * The last loaded list after permission filtering; search, payment and clearing the search all
     * work from this list rather than from the mine-only subset.
     */
    private List<Order> orders;
    /**
     * Set only when the tab tagged 6 is selected.
     */
    private boolean mineOnly;
    private FragmentManager fragmentManager;

    /**
     * pop back stack if we are in single pane mode.
     */
    private void popBackStackIfNeeded() {
        if (!twoPane && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    private void initTabs() {
        tabLayout = findViewById(ResourceIds.tabLayout);
        // add all tabs
        tabLayout.addTab(tabLayout.newTab().setText(getString(CommonStrings.all)).setTag(0));
        // Each tab's tag is fixed and is mapped by onTabSelected, but a tab is added only when its
        // right check passes, so tab positions can differ from tags. The two delivery tabs, tagged
        // 2 and 3, share one right, and no tab here is tagged 5.
        if (app.hasRight(1001, 32768)) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(StringResIds.tabFirstType)).setTag(1));
        }
        if (appSettings.isDelivery() && app.hasRight(1002, 256)) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(StringResIds.tabSecondType)).setTag(2));
            tabLayout.addTab(tabLayout.newTab().setText(getString(StringResIds.tabPickUp)).setTag(3));
        }
        if (appSettings.isBarTab() && app.hasRight(1004, 8192)) {
            tabLayout.addTab(tabLayout.newTab().setText(appSettings.getTabName()).setTag(4));
        }
        tabLayout.addTab(tabLayout.newTab().setText(getString(StringResIds.tabMine)).setTag(6));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag, not the tab position, decides the order type.
                int index = (int) tab.getTag();
                OpUnpaidOrderActivity.this.onTabSelected(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Maps tag to type: 0 gives -1 (all), 1 gives 0, 2 gives 2, 3 gives 7, 4 gives 3 and 5 gives
     * 10, while 6 gives -1 and sets mineOnly. An unknown tag keeps the previous selectType, and
     * the search is collapsed before loading.
     */
    private void onTabSelected(int index) {
        collapseSearch();
        mineOnly = false;
        // map the tab tag to the order type to load
        if (index == 0) {
            selectType = -1;
        } else if (index == 1) {
            selectType = 0;
        } else if (index == 2) {
            selectType = 2;
        } else if (index == 3) {
            selectType = 7;
        } else if (index == 4) {
            selectType = 3;
        } else if (index == 5) {
            selectType = 10;
        } else if (index == 6) {
            mineOnly = true;
            selectType = -1;
        }
        presenter.loadOrders(selectType);
    }

    /**
     * Show orders.
     *
     * @param orderList list
     */
    private void displayOrders(List<Order> orderList) {
        final View empty = findViewById(ResourceIds.emptyView);
        final View content = findViewById(ResourceIds.contentView);

        // An empty list only swaps in the empty view and returns, so the list fragment is not
        // replaced.
        if (orderList.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            return;
        }

        empty.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);

        Fragment fragment = new UnpaidOrderFragment();
        Bundle bundle = new Bundle();
        // The cast requires the given list to actually be an ArrayList.
        bundle.putParcelableArrayList("bundleOrder", (ArrayList<Order>) orderList);
        fragment.setArguments(bundle);
        FragmentUtil.replaceFragment(fragmentManager, ResourceIds.leftFragment, fragment, false);

        // In two-pane mode, an earlier selection that is still in the list, found by equals, is
        // replaced by the list's instance and given its index; otherwise the first order is
        // selected.
        if (twoPane) {
            if (selectedOrder != null) {
                int index = orderList.indexOf(selectedOrder);
                if (index >= 0) {
                    selectedOrder = orderList.get(index);
                    selectedOrder.setPosition(index);
                } else {
                    selectedOrder = orderList.get(0);
                }
            } else {
                selectedOrder = orderList.get(0);
            }

            presenter.loadOrderItems(selectedOrder);
        }

    }

    private void collapseSearch() {
        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.activityUnpaidOrder);
        setTitle(StringResIds.titleUnpaidOrder);

        appSettings = new AppSettings(this);
        app = POSApp.getInstance();
        user = app.getCurrentUser();

        fragmentManager = getSupportFragmentManager();

        View rightFragment = findViewById(ResourceIds.rightFragment);
        // The pane mode is decided once here from the inflated layout.
        twoPane = rightFragment != null && rightFragment.getVisibility() == View.VISIBLE;

        BackPressUtil.addBackPressGuard(
                this, getOnBackPressedDispatcher(), this::handleBackPress
        );
        initTabs();

        // selectType and the selected tab are restored; selecting the tab also sets mineOnly.
        if (savedInstanceState != null) {
            // Without saved state the activity starts with all types (-1).
            selectType = savedInstanceState.getInt("SELECT_TYPE");
            TabLayout.Tab savedTab = tabLayout.getTabAt(savedInstanceState.getInt("SELECT_TAB"));
            if (savedTab != null) {
                savedTab.select();
            }
        } else {
            selectType = -1;
        }
    }

    /**
     * Removes entries from the given list itself through its iterator and returns that same list;
     * types 2 and 7 both depend on the second right.
     */
    private List<Order> filterByPermission(List<Order> orders) {
        boolean hasFirstType = app.hasRight(1001, 32768);
        boolean hasSecondType = app.hasRight(1002, 256);
        boolean hasThirdType = app.hasRight(1004, 8192);

        Iterator<Order> it = orders.iterator();
        while (it.hasNext()) {
            int type = it.next().getOrderType();
            if ((!hasFirstType && type == 0)
                    || (!hasSecondType && type == 2)
                    || (!hasSecondType && type == 7)
                    || (!hasThirdType && type == 3)) {
                it.remove();
            }
        }
        return orders;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(StyleIds.unpaidOrder, menu);
        searchMenuItem = menu.findItem(ResourceIds.menuSearch);
        // The search view takes digits only. A submit that finds matches clears the query text,
        // and hasQuery records that a submit happened.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSubmitButtonEnabled(true);
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchView.setQueryHint(getString(StringResIds.hintSearchInvoice));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            boolean hasQuery;

            @Override
            public boolean onQueryTextChange(String query) {
                // After a submit, a blank query restores the full list; any other change clears
                // hasQuery and leaves the event unhandled.
                if (hasQuery && TextUtils.isEmpty(query.trim())) {
                    displayOrders(orders);
                    return true;
                }
                hasQuery = false;
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (searchOrders(query.trim())) {
                    searchView.setQuery("", false);
                }
                hasQuery = true;
                return true;
            }
        });

        MenuItem printItem = menu.findItem(ResourceIds.menuPrint);
        // The print item is hidden as soon as the menu is created.
        printItem.setVisible(false);

        return true;
    }

    @Override
    protected void onDestroy() {
        // The currently selected order is sent through CfdOrderSender before the activity is torn
        // down.
        CfdOrderSender.sendOrder(this, appSettings, selectedOrder);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == ResourceIds.menuPrint) {
            // Pays with the full filtered list, not with a search or mine-only subset.
            presenter.payOrders(orders);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * refresh orders when the activity shows up.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Collapsing the search and popping a single-pane detail before reloading makes the
        // activity show a fresh list each time it returns to the screen.
        collapseSearch();
        popBackStackIfNeeded();
        presenter.loadOrders(selectType);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("SELECT_TYPE", selectType);
        // The tab position is stored rather than its tag, and onCreate restores the tab with
        // getTabAt using that position.
        outState.putInt("SELECT_TAB", tabLayout.getSelectedTabPosition());
        super.onSaveInstanceState(outState);
    }

    public void refreshOrders() {
        popBackStackIfNeeded();
        presenter.loadOrders(selectType);
    }

    @Override
    protected UnpaidOrderPresenter createPresenter() {
        return new UnpaidOrderPresenter(this);
    }

    /**
     * Keeps the orders whose invoice number contains orderNum as a substring; a blank orderNum
     * keeps all of them. Returns whether anything is displayed, which decides whether the query
     * text is cleared.
     */
    private boolean searchOrders(String orderNum) {
        List<Order> orderList = new ArrayList<>();
        if (!TextUtils.isEmpty(orderNum)) {
            for (Order order : orders) {
                if (order.getInvoiceNum().contains(orderNum)) {
                    orderList.add(order);
                }
            }
        } else {
            orderList.addAll(orders);
        }
        displayOrders(orderList);
        return !orderList.isEmpty();
    }

    /**
     * handle back press.
     */
    boolean handleBackPress() {
        // In single-pane mode, a detail on the back stack is popped and the list reloaded, and
        // true reports that the press was consumed; otherwise false is returned.
        if (!twoPane && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            presenter.loadOrders(selectType);
            return true;
        }
        return false;
    }

    public void onOrdersLoaded(List<Order> orderList) {
        orders = filterByPermission(orderList);
        // The current user's orders are matched by comparing each waiter name with the account
        // name, and only this subset is displayed while orders keeps the full list.
        if (mineOnly) {
            List<Order> mineOrders = new ArrayList<>();
            for (Order order : orders) {
                if (order.getWaiterName().equals(user.getAccount())) {
                    mineOrders.add(order);
                }
            }
            displayOrders(mineOrders);
        } else {
            displayOrders(orders);
        }
    }

    public void showOrderDetail(Order order) {
        final int containerIdRight = ResourceIds.rightFragment;
        final int containerIdLeft = ResourceIds.leftFragment;
        // An existing detail fragment in the target container is reused. A new one is put on the
        // back stack only in single-pane mode, so a back press returns to the list.
        final int containerId = twoPane ? containerIdRight : containerIdLeft;
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment instanceof UnpaidOrderDetailFragment) {
            ((UnpaidOrderDetailFragment) fragment).showOrder(order);
        } else {
            fragment = new UnpaidOrderDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", order);
            fragment.setArguments(bundle);
            FragmentUtil.replaceFragment(fragmentManager, containerId, fragment, !twoPane);
        }
    }

    public int getSelectType() {
        return selectType;
    }

    // /////////////////////////////////////////
    // getters and setters
    // /////////////////////////////////////////
    public Order getSelectedOrder() {
        return selectedOrder;
    }

    public void setSelectedOrder(Order selectedOrder) {
        this.selectedOrder = selectedOrder;
    }

    public void onOrderSelected(Order order) {
        // In single-pane mode the detail covers the list, so the search view is closed first.
        if (!twoPane) {
            collapseSearch();
        }
        presenter.loadOrderItems(order);
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public void setTabVisibility(int visible) {
        // tabLayout is still null until initTabs has run during onCreate.
        if (tabLayout != null) {
            tabLayout.setVisibility(visible);
        }
    }
}

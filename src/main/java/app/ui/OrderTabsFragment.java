/*
 * Coordinates an order screen whose host activity supplies the order and an ordered flag, and
 * forwards each call from outside to the child fragment that owns that concern. The two child
 * fragments are recovered from the child fragment manager after recreation, or created fresh, and
 * then handed to a pager adapter. Page changes refresh the tab that was just shown. showPaymentTab
 * and showItemTab keep the activity's ordered flag and the pager's current page in step, and
 * onActivityCreated reads that flag to choose the starting page.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import com.dormevo.ixvovex.StringIds;

/**
 * Hosts the item tab (position 0, OrderDetailFragment3) and the payment tab (position 1,
 * OrderDetailFragment2) in a ViewPager. The host activity must be a BaseOrderActivity, or the cast in
 * onAttach throws.
 */
public class OrderTabsFragment extends com.dormevo.ixvovex.fragment.BaseFragment2 implements FragmentAttachListener,
        app.settings.FragmentAttachListener {

    /**
     * Page count reported to the pager; onActivityCreated lowers it to 1 for order types 1 and 8
     * before the adapter is set.
     */
    private int tabCount = 2;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private com.dormevo.ixvovex.BaseOrderActivity orderActivity;
    private com.dormevo.ixvovex.fragment.OrderDetailFragment3 orderItemFragment;
    private com.dormevo.ixvovex.fragment.OrderDetailFragment2 orderPaymentFragment;

    /**
     * Called from the page-change listener: true refreshes the item fragment's order, false
     * redraws the payment fragment.
     */
    private void refreshFragment(boolean isItemTab) {
        if (isItemTab) {
            orderItemFragment.refreshOrder();
        } else {
            orderPaymentFragment.refreshView();
        }
    }

    public void showTable(Table table) {
        orderItemFragment.setTable(table);
    }

    public void showItems(Order order, List<OrderItem> items) {
        orderPaymentFragment.placeOrder(order, items);
    }

    public void showOrder(Order order) {
        orderPaymentFragment.updateOrder(order);
    }

    public void showOrderItems(Order order, List<OrderItem> items) {
        orderPaymentFragment.submitOrder(order, items);
    }

    /**
     * Sets the ordered flag before switching pages, so showCurrentTab and a later
     * onActivityCreated both pick the payment page. If the page actually changed, onPageSelected
     * has already called refreshView before reloadOrder runs.
     */
    public void showPaymentTab() {
        orderActivity.setOrdered(true);
        viewPager.setCurrentItem(1);
        orderPaymentFragment.reloadOrder();
    }

    public void showOrderItem(Order order, OrderItem item) {
        orderPaymentFragment.submitItem(order, item);
    }

    /**
     * getItem returns the two fragments held in fields rather than building new ones, so both must
     * be assigned before setAdapter is called in onActivityCreated.
     */
    private class OrderPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        OrderPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 is titled as payment.
            if (position == 0) {
                return getString(StringIds.titleOrderItems);
            } else {
                return getString(StringIds.titlePayment);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return orderItemFragment;
            } else {
                return orderPaymentFragment;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.fragmentOrderTabs, container, false);
        viewPager = rootView.findViewById(ResourceIds.viewPager);
        tabLayout = rootView.findViewById(ResourceIds.tabLayout);
        // Binds the tabs to the pager here; the titles come from getPageTitle once the adapter is
        // attached in onActivityCreated.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored activity is the source of the order and of the ordered flag used by
        // onActivityCreated, showCurrentTab, showPaymentTab and showItemTab.
        this.orderActivity = (com.dormevo.ixvovex.BaseOrderActivity) activity;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        com.dormevo.pos.bean.Order order = orderActivity.getOrder();

        // These order types show only the first tab
        if (order.getOrderType() == 1
                || order.getOrderType() == 8) {
            tabLayout.setVisibility(View.GONE);
            // Must be set before the adapter is created below, because the pager reads getCount
            // when the adapter is attached.
            tabCount = 1;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        // After recreation the child manager already holds restored detail fragments; reusing them
        // and re-registering this fragment as their listener avoids duplicates and points their
        // callbacks at the new host.
        List<Fragment> list = fragmentManager.getFragments();
        for (Fragment fragment : list) {
            if (fragment instanceof com.dormevo.ixvovex.fragment.OrderDetailFragment3) {
                orderItemFragment = (com.dormevo.ixvovex.fragment.OrderDetailFragment3) fragment;
                orderItemFragment.setFragmentListener(this);
            } else if (fragment instanceof com.dormevo.ixvovex.fragment.OrderDetailFragment2) {
                orderPaymentFragment = (com.dormevo.ixvovex.fragment.OrderDetailFragment2) fragment;
                orderPaymentFragment.setAttachListener(this);
            }
        }

        // New instances are created only when none were restored, as on first display.
        if (orderItemFragment == null) {
            orderItemFragment = new com.dormevo.ixvovex.fragment.OrderDetailFragment3();
            orderItemFragment.setFragmentListener(this);
        }
        if (orderPaymentFragment == null) {
            orderPaymentFragment = new com.dormevo.ixvovex.fragment.OrderDetailFragment2();
            orderPaymentFragment.setAttachListener(this);
        }
        OrderPagerAdapter adapter = new OrderPagerAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                boolean isItemTab = position == 0;
                refreshFragment(isItemTab);
            }
        });
        // The starting page follows the activity's ordered flag.
        if (orderActivity.isOrdered()) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (childFragment instanceof com.dormevo.ixvovex.fragment.OrderDetailFragment3) {
            orderItemFragment = (com.dormevo.ixvovex.fragment.OrderDetailFragment3) childFragment;
        } else if (childFragment instanceof com.dormevo.ixvovex.fragment.OrderDetailFragment2) {
            orderPaymentFragment = (com.dormevo.ixvovex.fragment.OrderDetailFragment2) childFragment;
        }
    }

    public void refreshItems() {
        orderItemFragment.saveOrderItems();
    }

    public void updateOrders(List<Order> orders, OrderItem item) {
        orderPaymentFragment.moveItemToOrder(orders, item);
    }

    public void updateOrder(Order order) {
        orderPaymentFragment.refreshOrder(order);
    }

    public void addOrder(Order order) {
        orderPaymentFragment.payOrder(order);
    }

    /**
     * Refreshes whichever tab the ordered flag points to, without changing the page.
     */
    public void showCurrentTab() {
        if (orderActivity.isOrdered()) {
            orderPaymentFragment.refreshView();
        } else {
            orderItemFragment.refreshOrder();
        }
    }

    public void refreshPayment() {
        orderPaymentFragment.refreshView();
    }

    /**
     * Mirror of showPaymentTab: clears the flag, moves to page 0, then calls refreshView. If the
     * page actually changed, onPageSelected has already called refreshOrder before this.
     */
    public void showItemTab() {
        orderActivity.setOrdered(false);
        viewPager.setCurrentItem(0);
        orderItemFragment.refreshView();
    }

    public void onOrderResponse(ApiResponse<Order> response) {
        orderItemFragment.handleOrderResponse(response);
    }

}

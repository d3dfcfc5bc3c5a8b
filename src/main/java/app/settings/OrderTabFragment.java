/*
 * Hosts two child fragments in a ViewPager with tabs, where page 0 shows the order and page 1
 * shows its items. Children are collected as they attach or from the child FragmentManager after
 * recreation, and are created only when neither source supplied one. The pager adapter then hands
 * out these same instances. The host activity's ordered flag picks the starting page, and
 * showItemPage/showOrderPage keep that flag in step with the visible page. Most public methods
 * forward to one child, so they need onActivityCreated to have run.
 */
package app.settings;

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
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.fragment.OrderDetailFragment2;
import com.dormevo.ixvovex.fragment.OrderDetailFragment3;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.res.ResourceIds;

/**
 * The Fragment to show order info/order item tab.
 */
public class OrderTabFragment extends BaseFragment implements FragmentAttachListener {

    private BaseOrderActivity hostActivity;
    private OrderDetailFragment3 orderFragment;
    private OrderDetailFragment2 orderItemFragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Read by the adapter's getCount; it drops to 1 only for order types 1 and 8, which leaves the
     * item page unreachable.
     */
    private int pageCount = 2;

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Keeps the latest attached instance of each child type, so a child that attaches later
        // replaces the held reference.
        if(fragment instanceof  OrderDetailFragment3){
            orderFragment = (OrderDetailFragment3) fragment;
        }else if( fragment instanceof OrderDetailFragment2){
            orderItemFragment = (OrderDetailFragment2) fragment;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (BaseOrderActivity)activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Order order = hostActivity.getOrder();
        // pageCount must change before the adapter is built so getCount reports a single page from
        // the start.
        if (order.getOrderType() == 1 || order.getOrderType() == 8) {
            tabLayout.setVisibility(View.GONE);
            pageCount = 1;
        }

        FragmentManager fm = getChildFragmentManager();
        // After recreation the child manager already holds the previous children.
        // FragmentPagerAdapter reattaches fragments it finds by tag instead of calling getItem, so
        // these must be reused rather than duplicated.
        for (Fragment fmm : fm.getFragments()) {
            if (fmm instanceof OrderDetailFragment3) {
                orderFragment = (OrderDetailFragment3) fmm;
                orderFragment.setAttachListener(this);
            } else if (fmm instanceof OrderDetailFragment2) {
                orderItemFragment = (OrderDetailFragment2) fmm;
                orderItemFragment.setAttachListener(this);
            }
        }

        // Fresh instances are needed on first creation, when the child manager is still empty.
        if (orderFragment == null) {
            orderFragment = new OrderDetailFragment3();
            orderFragment.setAttachListener(this);
        }
        if (orderItemFragment == null) {
            orderItemFragment = new OrderDetailFragment2();
            orderItemFragment.setAttachListener(this);
        }

        OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(fm);
        viewPager.setAdapter(pagerAdapter);

        // Each page switch refreshes the selected page, and position 0 means the order page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshCurrentFragment(position == 0);
            }
        });

        // Runs after the adapter is set so there are pages to select.
        if (hostActivity.isOrdered()) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ia_order_tab2, container, false);

        viewPager = rootView.findViewById(R.id.viewPagerOrder);
        tabLayout = rootView.findViewById(R.id.tabsOrder);
        // Linked before any adapter exists; the tabs take their titles from getPageTitle once
        // onActivityCreated sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * This and the forwarding methods below dereference the child fields directly, so they must
     * not run before those fields are assigned.
     */
    public void refreshOrder() {
        orderFragment.refreshOrder();
    }

    public void refreshOrderItems(Order order, List<OrderItem> orderItems) {
        orderItemFragment.placeOrder(order, orderItems);
    }

    public void updateOrderItems(Order order, List<OrderItem> orderItems) {
        orderItemFragment.submitOrder(order, orderItems);
    }

    public void addOrderItems(List<Order> orderList, OrderItem orderItems) {
        orderItemFragment.moveItemToOrder(orderList, orderItems);
    }

    public void updateOrderItem(Order order, OrderItem orderItem) {
        orderItemFragment.submitItem(order, orderItem);
    }

    public void showOrder(Order order) {
        orderItemFragment.refreshOrder(order);
    }

    public void showOrderPreview(Order order) {
        orderItemFragment.payOrder(order);
    }

    public void showOrderDetail(Order order) {
        orderItemFragment.updateOrder(order);
    }

    public void onOrderLoaded(ApiResponse<Order> response){
        orderFragment.handleOrderResponse(response);
    }

    /**
     * Refreshes whichever page the ordered flag marks as current, without switching pages.
     */
    public void showDefaultPage() {
        if (hostActivity.isOrdered()) {
            orderItemFragment.refreshView();
        } else {
            orderFragment.refreshView();
        }
    }

    public void showItemPage() {
        // The flag is set first so a later showDefaultPage or a recreation targets the same page.
        // setCurrentItem triggers onPageSelected, and so a refresh, only if the page actually
        // changes.
        hostActivity.setOrdered(true);
        viewPager.setCurrentItem(1);
        orderItemFragment.reloadOrder();
    }

    public void showOrderPage() {
        // Mirror of showItemPage: clears the flag, shows page 0 and refreshes the order fragment.
        hostActivity.setOrdered(false);
        viewPager.setCurrentItem(0);
        orderFragment.refreshOrder();
    }

    public void setTable(Table table) {
        orderFragment.setTable(table);
    }

    private class OrderPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(ResourceIds.orderInfoTitle);
            } else {
                return getString(ResourceIds.orderItemsTitle);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the held instances rather than new ones, and is called only when no fragment
            // is attached yet under the page's tag.
            if (position == 0) {
                return orderFragment;
            } else {
                return orderItemFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * When order page or order item page is changed, refresh current page.
     *
     * @param isOrderPage if it is order page.
     */
    private void refreshCurrentFragment(boolean isOrderPage) {
        if (isOrderPage) {
            orderFragment.refreshView();
        } else {
            orderItemFragment.refreshView();
        }
    }

    public void refreshItemList(){
        orderItemFragment.refreshView();
    }

}

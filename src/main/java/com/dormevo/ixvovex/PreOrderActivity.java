package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;

import app.pos.ui.PreOrderDetailFragment;
import fragment.PreOrderListFragment;

import app.presenter.OrderService;

import java.util.List;
import java.util.Map;

/**
 * This activity lists the pre-orders and shows the details of an order. When the
 * layout has a right pane, both are shown side by side, else one view at a time.
 */
public class PreOrderActivity extends AppBaseActivity<PreOrderActivity, OrderService> {

    private PreOrderListFragment listFragment;
    private PreOrderDetailFragment detailFragment;
    private FragmentManager fragmentManager;
    private boolean dualPane;

    private void setupFragments() {
        // check if dual pane is enabled
        View rightPane = findViewById(R.id.rightFragment);
        // Dual pane holds only if the layout has a right pane and that pane is visible.
        dualPane = rightPane != null && rightPane.getVisibility() == View.VISIBLE;

        // On recreation the fragment manager restores its fragments; reuse them instead of adding new ones.
        if (fragmentManager.findFragmentById(R.id.leftFragment) != null) {
            for (Fragment f : fragmentManager.getFragments()) {
                if (f instanceof PreOrderListFragment) {
                    listFragment = (PreOrderListFragment) f;
                } else if (f instanceof PreOrderDetailFragment) {
                    detailFragment = (PreOrderDetailFragment) f;
                }
            }
            if (detailFragment == null) {
                detailFragment = new PreOrderDetailFragment();
            }
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        listFragment = new PreOrderListFragment();
        // The detail fragment is created here so updateOrderDetail has a target before any order
        // is opened.
        detailFragment = new PreOrderDetailFragment();
        ft.replace(R.id.leftFragment, listFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected OrderService createPresenter() {
        return new OrderService(this);
    }

    /**
     * Refresh the whole list.
     */
    public void refreshOrders() {
        listFragment.refresh();
    }

    /**
     * Notify data change to refresh the current list.
     *
     * @param orders the new data
     */
    public void updateOrders(List<Order> orders) {
        listFragment.setOrders(orders);
    }

    public OrderService getPresenter() {
        return presenter;
    }

    public void showOrderDetail(Fragment fromFragment, Order order) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Each order gets a fresh detail fragment with the order under "bundleOrder". Later
        // updateOrderDetail calls go to this latest fragment.
        detailFragment = new PreOrderDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("bundleOrder", order);
        detailFragment.setArguments(args);
        // In dual pane the detail goes to the right pane. Otherwise it goes into the left
        // container, the same one that holds the list.
        if (dualPane) {
            ft.replace(R.id.rightFragment, detailFragment);
        } else {
            ft.hide(fromFragment);
            ft.add(R.id.leftFragment, detailFragment);
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    public boolean isDualPane() {
        return dualPane;
    }

    /**
     * refresh the order list.
     */
    public void resumeListFragment() {
        listFragment.onResume();
    }

    public void updateOrderDetail(Map<String, Object> map) {
        detailFragment.updateData(map);

    }

    @Override
    public void onBackPressed() {
        // In dual-pane mode, or when only one entry is on the back stack,
        // finish the activity; otherwise pop the back stack.
        if (dualPane) {
            finish();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                getSupportFragmentManager().popBackStack();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_pre_order_list);
        setTitle(R.string.lbTitlePreOrder);
        // The manager must be set before setupFragments, which uses it. The layout must be set
        // before that, since it supplies the panes.
        fragmentManager = getSupportFragmentManager();
        setupFragments();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Unlike onBackPressed, the home button does not check dualPane.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                getSupportFragmentManager().popBackStack();
            } else {
                getSupportFragmentManager().popBackStack();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

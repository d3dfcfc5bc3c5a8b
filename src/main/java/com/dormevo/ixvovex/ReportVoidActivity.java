/*
 * Shows the void transaction report by hosting one VoidReportFragment in the shared fragment
 * container and passing menu actions on to it. VoidReportPresenter, made in createPresenter, hands
 * orders to showOrders, which passes them straight to the fragment. Each sort menu item flips its
 * own direction flag and calls sortOrders with a key of 0, 1 or 2, recording that key in voidType.
 * reportFragment is assigned in onCreate, so showOrders and the menu handlers need onCreate to
 * have run first.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import app.presenter.VoidReportPresenter;
import resources.ResourceIds;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.fragment.VoidReportFragment;

import java.util.List;
import app.resources2.MenuIds;

/**
 * Void Transaction Report Activity
 */
public class ReportVoidActivity extends BaseMvpActivity<ReportVoidActivity, VoidReportPresenter> {

    /**
     * Each sort key has its own direction flag, starting at true. It is flipped before use, so the
     * first cash sort passes false and the second passes true, whatever happened to the other
     * keys.
     */
    private boolean cashFlag = true;
    private boolean itemFlag = true;
    private boolean orderFlag = true;
    /**
     * Holds the key last passed to sortOrders: 1 for cash, 0 for order, 2 for item. It stays 0
     * until a sort is chosen.
     */
    public int voidType = 0;

    private VoidReportFragment reportFragment;

    @Override
    protected VoidReportPresenter createPresenter() {
        return new VoidReportPresenter(this);
    }

    public void showOrders(List<Order> orders) {
        reportFragment.setOrders(orders);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFragmentContainer);
        setTitle(ResourceIds.reportVoidTitle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        reportFragment = new VoidReportFragment();
        ft.replace(ViewIds.fragmentContainer, reportFragment);
        ft.commit();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menuReportVoid, menu);
        // The email item stays visible only when POSApp grants the right checked with these two
        // arguments; otherwise it is hidden before the base class finishes the menu.
        if (!POSApp.getInstance().hasRight(1012, 64)) {
            MenuItem email = menu.findItem(ViewIds.menuEmail);
            email.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == ViewIds.menuEmail) {
            reportFragment.sendReportByEmail();
        } else if (item.getItemId() == ViewIds.menuSortCash) {
            voidType = 1;
            cashFlag = !cashFlag;
            reportFragment.sortOrders(1, cashFlag);

        } else if (item.getItemId() == ViewIds.menuSortOrder) {
            voidType = 0;
            orderFlag = !orderFlag;
            reportFragment.sortOrders(0, orderFlag);
        } else if (item.getItemId() == ViewIds.menuSortItem) {
            voidType = 2;
            itemFlag = !itemFlag;
            reportFragment.sortOrders(2, itemFlag);
        }
        return super.onOptionsItemSelected(item);
    }

}
